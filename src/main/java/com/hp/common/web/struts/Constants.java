package com.hp.common.web.struts;

/**
 * Class that is supposed to store any constants used across different classes of the Struts
 * framework usage.
 */
public class Constants
{
   /**
    * Same name as the "mode" parameter that BaseForm skips when copying values into a bean.
    */
   public static final String PARAM_MODE = "mode";
}
