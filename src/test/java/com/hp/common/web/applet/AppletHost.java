package com.hp.common.web.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

/**
 * Does an applet viewer's part for AdvNewsScroll, since Java 17 has none: answers its stub and
 * context calls from a properties file of applet parameters and shows it in a Frame.
 * Usage: AppletHost parameters.properties; the file's folder is the code and document base.
 */
public class AppletHost {

    /** Stubs, frames, sizes, shows and initialises the applet, in the order its init needs. */
    public static Frame show(Applet applet, final Properties parameters, final URL base) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("getParameter")) {
                    return parameters.getProperty((String) args[0]);
                } else if (name.equals("getCodeBase") || name.equals("getDocumentBase")) {
                    return base;
                } else if (name.equals("getAppletContext")) {
                    // One proxy implements both interfaces, so the context it returns is itself.
                    return proxy;
                } else if (name.equals("isActive")) {
                    return Boolean.TRUE;
                } else if (name.startsWith("show")) {
                    // showDocument and showStatus calls are printed, not acted on.
                    System.out.println(name + " " + Arrays.asList(args));
                }
                // Any other method with a primitive return would throw here, since a proxy cannot
                // return null for it.
                return null;
            }
        };
        applet.setStub((AppletStub) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
                new Class[] { AppletStub.class, AppletContext.class }, handler));
        Frame frame = new Frame("News");
        frame.add(applet);
        // Defaults to 400 by 200; a width or height that is not a number throws
        // NumberFormatException.
        frame.setSize(Integer.parseInt(parameters.getProperty("width", "400")),
                Integer.parseInt(parameters.getProperty("height", "200")));
        frame.setVisible(true);
        applet.init();
        return frame;
    }

    public static void main(String[] args) throws Exception {
        // Made absolute so getParentFile is not null for a bare file name.
        File file = new File(args[0]).getAbsoluteFile();
        Properties parameters = new Properties();
        InputStream in = new FileInputStream(file);
        parameters.load(in);
        in.close();
        AdvNewsScroll applet = new AdvNewsScroll();
        show(applet, parameters, file.getParentFile().toURI().toURL());
        // Only main calls start; the tests stop after init.
        applet.start();
    }
}
