package com.hp.common.model;

import java.io.Serializable;

/**
 * 
 * This class is the base value object for the entity model's. 
 * Extended by them and implements serializable interface  
 * 
 */
public class BaseVO implements Serializable {
	
}
