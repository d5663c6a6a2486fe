/*
 * Runs AdvNewsScroll's init inside a Frame through AppletHost, with a temporary folder as code
 * base, and checks which news items the applet keeps in its titles and texts arrays. One test
 * reads items from a delimited file filtered by mode, user and group. Another reads numbered
 * parameters and checks that text gets drawn into the off-screen image, and a third checks that a
 * missing flag parameter leaves the applet empty.
 */
package com.hp.common.web.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the applet's own init under AppletHost; it needs a display, such as Xvfb's. */
public class AdvNewsScrollTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Frame frame;
    private final AdvNewsScroll applet = new AdvNewsScroll();
    /**
     * The applet parameters that AppletHost hands to getParameter; each test adds its own before
     * calling init.
     */
    private final Properties parameters = new Properties();

    public AdvNewsScrollTest() {
        parameters.setProperty("MAINPAGE_ANNOUCEMENT_FLAG", "M");
        parameters.setProperty("LOGINPAGE_ANNOUNCEMENT_FLAG", "L");
        parameters.setProperty("USERGROUP_ANNOUNCEMENT_FLAG", "G");
        parameters.setProperty("OUTAGE_ANNOUNCEMENT_FLAG", "O");
        // 124 and 126 are the ASCII codes of | and ~, the field delimiter and line-break character
        // used in the test data.
        parameters.setProperty("DELIMITER_ASCII_VALUE", "124");
        parameters.setProperty("CRLF_ASCII_VALUE", "126");
    }

    @After
    public void closeFrame() {
        if (frame != null) {
            frame.dispose();
        }
    }

    private void init() throws Exception {
        // The folder's URL is the code base, so text_file names a file inside it.
        frame = AppletHost.show(applet, parameters, folder.getRoot().toURI().toURL());
    }

    private String[] shown(String[] items) {
        // The arrays are 1-based: items sit at 1 to itemCount and index 0 is skipped, so with
        // three items this is subList(1, 4).
        return Arrays.asList(items).subList(1, applet.itemCount + 1).toArray(new String[0]);
    }

    @Test
    public void fileModeKeepsItemsWhoseFlagIsInModeAndGroupItemsOfTheUser() throws Exception {
        FileWriter news = new FileWriter(new File(folder.getRoot(), "news.txt"));
        // Fields are split on |; the fifth holds a group number, the sixth a user id and the
        // seventh the flag.
        news.write("Main|For all~pages|||||M\nLogin|Sign in||||||L\nTeam|Group 12|||12||G\n"
                + "Ann|Only Ann||||ann|G\nOther|Group 99|||99||G\nOne|Group 1|||1||G\nOutage|Down tonight||||||O\n");
        news.close();
        parameters.setProperty("input_text", "from_file");
        parameters.setProperty("text_file", "news.txt");
        parameters.setProperty("mode", "MG");
        parameters.setProperty("userid", "ann");
        // Mode MG keeps M and G items and drops L and O; of the G items, Team matches G12 and Ann
        // matches the user, while group 99 and group 1 match nothing, so G12 does not count as
        // group 1.
        parameters.setProperty("groupid", "G12,G7");
        init();
        assertArrayEquals(new String[] { "Main", "Team", "Ann" }, shown(applet.titles));
        // The ~ stays as it is in the stored text.
        assertEquals("For all~pages", applet.texts[1]);
    }

    @Test
    public void parameterModeShowsItsNumberedItemsAndDrawsThem() throws Exception {
        parameters.setProperty("title1", "First");
        parameters.setProperty("text1", "One");
        parameters.setProperty("title2", "Second");
        parameters.setProperty("text2", "Two");
        init();
        assertArrayEquals(new String[] { "First", "Second" }, shown(applet.titles));
        assertArrayEquals(new String[] { "One", "Two" }, shown(applet.texts));

        // Resets the scroll position before asking the applet to draw, then copies offimg into an
        // RGB image and counts the pixels that are not pure white.
        applet.scrollY = 0;
        applet.usermouse();
        BufferedImage image = new BufferedImage(applet.width, applet.height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(applet.offimg, 0, 0, null);
        int drawn = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    drawn++;
                }
            }
        }
        assertTrue("text pixels: " + drawn, drawn > 100);
    }

    @Test
    public void aMissingFlagParameterLeavesNoItems() throws Exception {
        parameters.remove("OUTAGE_ANNOUNCEMENT_FLAG");
        parameters.setProperty("text1", "One");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what init prints; the finally restores System.out even if init throws.
        System.setOut(new PrintStream(printed, true));
        try {
            init();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("OUTAGE_ANNOUNCEMENT_FLAG not set."));
        assertEquals(0, applet.itemCount);
        assertNull(applet.offimg);
    }
}
