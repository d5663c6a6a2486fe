/*
 * Checks that the session and servlet-context events of this package travel through a Spring
 * application context and reach a listener still holding the object they were built from. The test
 * registers a recording listener, refreshes the context so the listener is wired in, then
 * publishes one event of each kind and reads them back in publishing order.
 */
package com.hp.common.web.httpevent;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class HttpEventTest {

    /** Keeps the events of this package that reach it. */
    public static class Recorder implements ApplicationListener {
        final List<ApplicationEvent> events = new ArrayList<ApplicationEvent>();

        public void onApplicationEvent(ApplicationEvent event) {
            // The context also publishes its own events, such as the one for the refresh, so only
            // these two kinds are kept; otherwise the indexes read by the test would shift.
            if (event instanceof HttpSessionApplicationEvent || event instanceof HttpContextApplicationEvent) {
                events.add(event);
            }
        }
    }

    @Test
    public void publishedEventsReachListenersWithTheirSource() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.registerSingleton("recorder", Recorder.class);
        context.refresh();
        MockHttpSession session = new MockHttpSession();
        MockServletContext servletContext = new MockServletContext();
        context.publishEvent(new HttpSessionCreatedEvent(session));
        context.publishEvent(new HttpContextInitializedEvent(servletContext));

        List<ApplicationEvent> events = ((Recorder) context.getBean("recorder")).events;
        assertSame(session, ((HttpSessionApplicationEvent) events.get(0)).getSession());
        assertSame(servletContext, ((HttpContextApplicationEvent) events.get(1)).getServletContext());
    }
}
