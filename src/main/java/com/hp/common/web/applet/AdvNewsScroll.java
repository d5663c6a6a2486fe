/*
 * Shows announcement items as text that scrolls upward without end, taking the items from numbered
 * applet parameters or from a delimited text file beside the code base. init reads the parameters.
 * In file mode it keeps only items whose flag is listed in the mode parameter, and for group items
 * only those that match the user or a group. It then word-wraps each title and text to the inner
 * width and stores the position of every row in xPos and yPos, with scrollY starting the whole
 * block just under the visible area. The thread in run lowers scrollY one pixel per tick, pauses
 * where a paragraph reaches the top, and redraws through offg2 into offimg, which paint then
 * copies to the screen. The mouse handlers share scrollY, paraTop, paraBottom and hoverPara with
 * run to highlight the item under the pointer and open its link on click; all of them do nothing
 * until init sets initialized.
 */
package com.hp.common.web.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The per-item arrays are sized itemCount + 1 and used from index 1, so index 0 is never filled or
 * drawn; the row arrays are indexed the same way from 1.
 */
public class AdvNewsScroll extends Applet implements Runnable
{
	List announcementList = null;
	/**
	 * Each configured flag value is looked for in mode with indexOf, so one mode string can turn
	 * on several kinds of announcement at once.
	 */
	String mode = null;
	String userid = null;
	/**
	 * Holds a comma-separated list of entries of the form "G" plus a group id, which the group
	 * filter in init searches.
	 */
	String groupid = null;
	String MAINPAGE_ANNOUCEMENT_FLAG = null;
	String LOGINPAGE_ANNOUNCEMENT_FLAG = null;
	String USERGROUP_ANNOUNCEMENT_FLAG = null;
	String OUTAGE_ANNOUNCEMENT_FLAG = null;
	/**
	 * One-character buffers that turn the decimal character codes of DELIMITER_ASCII_VALUE and
	 * CRLF_ASCII_VALUE into the field separator and the line-break separator.
	 */
	private char[] delimiterChar = new char[1];
	private char[] crlfChar = new char[1];
    String DELIMITER_ASCII_VALUE = null;
    String CRLF_ASCII_VALUE = null;

	public void init() {
		setBackground(Color.white);
		
		initialized = false;
		hoverPara = -1;
		// A mouseY of -1000 lies outside every paragraph range used by the hover test, so nothing
		// is highlighted before the pointer first moves.
		prevHoverPara = -1; mouseY = -1000;
		
		vect = new Vector<String>();

		mode = getParameter("mode");
		userid = removeNull(getParameter("userid"));
		groupid = removeNull(getParameter("groupid"));
		MAINPAGE_ANNOUCEMENT_FLAG = removeNull(getParameter("MAINPAGE_ANNOUCEMENT_FLAG"));
		LOGINPAGE_ANNOUNCEMENT_FLAG = removeNull(getParameter("LOGINPAGE_ANNOUNCEMENT_FLAG"));
		USERGROUP_ANNOUNCEMENT_FLAG = removeNull(getParameter("USERGROUP_ANNOUNCEMENT_FLAG"));
		OUTAGE_ANNOUNCEMENT_FLAG = removeNull(getParameter("OUTAGE_ANNOUNCEMENT_FLAG"));
		DELIMITER_ASCII_VALUE = removeNull(getParameter("DELIMITER_ASCII_VALUE"));
		CRLF_ASCII_VALUE = removeNull(getParameter("CRLF_ASCII_VALUE"));

		// Any missing flag, delimiter or CRLF parameter stops init before initialized is set, so
		// nothing is ever drawn.
		if(
			removeNull(MAINPAGE_ANNOUCEMENT_FLAG).equals("") ||   
			removeNull(LOGINPAGE_ANNOUNCEMENT_FLAG).equals("") || 
			removeNull(USERGROUP_ANNOUNCEMENT_FLAG).equals("") || 
			removeNull(OUTAGE_ANNOUNCEMENT_FLAG).equals("") 
		  ) 
		{
			System.out.println("MAINPAGE_ANNOUCEMENT_FLAG or LOGINPAGE_ANNOUNCEMENT_FLAG or USERGROUP_ANNOUNCEMENT_FLAG or OUTAGE_ANNOUNCEMENT_FLAG not set.");
			return;
		}

		if(
			removeNull(DELIMITER_ASCII_VALUE).equals("") || 
			removeNull(CRLF_ASCII_VALUE).equals("")
		) {
			System.out.println("DELIMITER_ASCII_VALUE or CRLF_ASCII_VALUE is not set.");
			return;
		}
		// The code is parsed as a decimal number, so for example "124" gives the one-character
		// string "|"; a value that is not a number throws NumberFormatException out of init,
		// before initialized is set.
		delimiterChar[0] = (char) Integer.parseInt(DELIMITER_ASCII_VALUE);
		String delimiter = String.valueOf(delimiterChar);
		crlfChar[0] = (char) Integer.parseInt(CRLF_ASCII_VALUE);
		String CRLF = String.valueOf(crlfChar);

		registered = true;
		// Colors are read as hexadecimal, so "ff0000" gives 0xff0000; a missing or unparsable
		// value falls back to the third argument of fi.
		bgc = new Color(fi("bgcolor", 16, 0xffffff));
		titlec = new Color(fi("title_color", 16, 0));
		textc = new Color(fi("text_color", 16, 0));
		htitlec = new Color(fi("highlight_title_color", 16, 0));
		htextc = new Color(fi("highlight_text_color", 16, 0));
		bgstr = getParameter("bgimage");

		if(bgstr == null) {
			bgbool = false;
		}
		else if(bgstr.endsWith(".gif") || bgstr.endsWith(".GIF") || bgstr.endsWith(".jpg") || bgstr.endsWith(".JPG")) {
			bgbool = true;
		}

		setVisible(true);
		
		if(bgbool == true) {
			// waitForAll blocks until the image is loaded, so that its later draw into offimg
			// paints the whole picture; an interruption turns the background off.
			MediaTracker mediatracker = new MediaTracker(this);
			bgimage = getImage(getCodeBase(), "" + bgstr);
			mediatracker.addImage(bgimage, 1);

			try {
				mediatracker.waitForAll();
			} catch(InterruptedException interruptedexception) {
				bgbool = false;
			}

			image_xposition = fi("image_xposition", 10, 0);
			image_yposition = fi("image_yposition", 10, 0);
		}
		title_align = stp("title_align", "left");
		text_align = stp("text_align", "left");
		ft = stp("title_font_type", "Arial");
		tnf = new Font(ft, fi("title_font_style", 10, 1), fi("title_font_size", 10, 12));
		tfmetrics = getFontMetrics(tnf);
		ft = stp("text_font_type", "Arial");
		nf = new Font(ft, fi("text_font_style", 10, 1), fi("text_font_size", 10, 12));
		fmetrics = getFontMetrics(nf);
		scroll_delay = fi("scroll_delay", 10, 30);
		border_thickness = fi("border_thickness", 10, 0);
		borderc = new Color(fi("border_color", 16, 0));
		input_text = stp("input_text", "from_parameters");
		text_file = stp("text_file", "input.txt");
		bfile = "from_file".equals(input_text);

		if(bfile == true) {
			try {
				java.net.URLConnection urlconnection = (new URL(getCodeBase(), "" + text_file)).openConnection();
				urlconnection.setDoInput(true);
				urlconnection.setUseCaches(false);

				BufferedReader datainputstream = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
				// Reading stops at end of file or at the first blank or too short line
				for(itemIndex = 1; ; itemIndex++) {
					bs = datainputstream.readLine();

					if(bs == null) {
						itemIndex--;

						if(itemIndex < 0) {
							itemIndex = 0;
						}
						break;
					}

					if(bs.trim().equals("") || bs.length() <= 3) {
						itemIndex--;

						if(itemIndex < 0) {
							itemIndex = 0;
						}
						break;
					} else {
						vect.addElement("" + bs);
					}
				}
				datainputstream.close();
				itemCount = itemIndex;
			} catch(Exception exception) {
				// If opening or reading the file throws, the lines already read in vect are the
				// items.
				itemCount = vect.size();
			}
		} else {
			// In parameter mode the items are the numbered parameters text1 to textN.
			for(itemCount = 0; getParameter("text" + (itemCount + 1)) != null; itemCount++);
		}
		// The arrays are sized from the count before filtering, and the filter below writes kept
		// items from index 1 upward.
		texts_temp = new String [itemCount + 1];
		links_temp = new String [itemCount + 1];
		titles_temp = new String [itemCount + 1];
		target_frame_temp = new String [itemCount + 1];
		uid_temp = new String [itemCount + 1];
		gid_temp = new String [itemCount + 1];
		flag_temp = new String [itemCount + 1];

		texts = new String [itemCount + 1];
		links = new String [itemCount + 1];
		titles = new String [itemCount + 1];
		target_frame = new String [itemCount + 1];
		statusTexts = new String[itemCount + 1];
		hasLink = new int [itemCount + 1];
		
		lineIndex = 1;	
		if(bfile == true) {
			for(java.util.Enumeration enumeration = vect.elements(); enumeration.hasMoreElements();) {
				String line = (String)enumeration.nextElement();
				// With returnDelims set, each delimiter comes back as its own token and raises
				// fieldIndex, so an empty field just leaves its slot at the default: "T|B||_blank"
				// gives title "T", text "B", no link and target "_blank". Fields after the seventh
				// are ignored.
				StringTokenizer stringtokenizer = new StringTokenizer(line, delimiter, true);
				// Target, uid and gid get defaults before the fields are read; flag_temp has no
				// default and stays null when a line has fewer than seven fields, which removeNull
				// later treats as "".
				target_frame_temp[lineIndex] = "_self";
				uid_temp[lineIndex] = "";
				gid_temp[lineIndex] = "";
				int fieldIndex = 0;
				while(stringtokenizer.hasMoreTokens()) {
					bs = stringtokenizer.nextToken();
					if(bs.equals(delimiter)) {
						fieldIndex++;
						continue;
					}
					if(bs == null) {
						bs = "";
					}
					if(fieldIndex == 0) {
						titles_temp[lineIndex] = bs;
					}
					if(fieldIndex == 1) {
						texts_temp[lineIndex] = bs;
					}
					if(fieldIndex == 2) {
						links_temp[lineIndex] = bs;
					}
					if(fieldIndex == 3) {
						target_frame_temp[lineIndex] = bs;
					}
					if(fieldIndex == 4) {
						gid_temp[lineIndex] = bs;
					}
					if(fieldIndex == 5) {
						uid_temp[lineIndex] = bs;
					}
					if(fieldIndex == 6) {
						flag_temp[lineIndex] = bs;
					}
				}
				lineIndex++;
			}
		}

		int count = 0;
		// An item is kept when its flag equals one of the four configured flags, ignoring case,
		// and mode contains that flag; kept items are packed from index 1 in file order. In
		// parameter mode flag_temp holds only nulls, so no branch matches and the arrays are
		// filled by the loop below.
		for(itemIndex = 1; itemIndex <= itemCount; itemIndex++)
		{
			if (
					(removeNull(flag_temp[itemIndex]).equalsIgnoreCase(USERGROUP_ANNOUNCEMENT_FLAG))
					&&            // Check for User Communities Announcement flag
					(removeNull(mode).indexOf(USERGROUP_ANNOUNCEMENT_FLAG) >= 0)
			   )
			{
				String temp = removeNull(gid_temp[itemIndex]);
				if(temp.equalsIgnoreCase("")) {
					temp = "-";
				}
				// The item's group id is checked as "G" plus the id, or "G-" when it is empty,
				// against the entries of the comma-separated groupid parameter. For example, gid
				// "12" becomes "G12", which is found in "G12,G7", while "G1" is not.
				temp = "G" + temp;
				// The user test compares the item's uid with userid, ignoring case; the group test
				// wraps both sides in commas so that only a whole list entry can match.
				if(
						removeNull(uid_temp[itemIndex]).equalsIgnoreCase(userid)    // Check for User ID
						|| 
						("," + groupid + ",").lastIndexOf("," + removeNull(temp) + ",") >= 0       // Check for Group ID
					)
				{
					texts[count + 1] = texts_temp[itemIndex];
					titles[count + 1] = titles_temp[itemIndex];
					target_frame[count + 1] = target_frame_temp[itemIndex];
					links[count + 1] = links_temp[itemIndex];

					count++;
				}
			}

			if (
					(removeNull(flag_temp[itemIndex]).equalsIgnoreCase(LOGINPAGE_ANNOUNCEMENT_FLAG))
					&&            // Check for Login Page Announcement flag
					(removeNull(mode).indexOf(LOGINPAGE_ANNOUNCEMENT_FLAG) >= 0)
			   )
			{
				texts[count + 1] = texts_temp[itemIndex];
				titles[count + 1] = titles_temp[itemIndex];
				target_frame[count + 1] = target_frame_temp[itemIndex];
				links[count + 1] = links_temp[itemIndex];

				count++;
			}

			if (
					(removeNull(flag_temp[itemIndex]).equalsIgnoreCase(MAINPAGE_ANNOUCEMENT_FLAG))
					&&            // Check for Main Page Announcement flag
					(removeNull(mode).indexOf(MAINPAGE_ANNOUCEMENT_FLAG) >= 0)
			   )
			{
				texts[count + 1] = texts_temp[itemIndex];
				titles[count + 1] = titles_temp[itemIndex];
				target_frame[count + 1] = target_frame_temp[itemIndex];
				links[count + 1] = links_temp[itemIndex];

				count++;
			}

			if (
					(removeNull(flag_temp[itemIndex]).equalsIgnoreCase(OUTAGE_ANNOUNCEMENT_FLAG)) 
					&&            // Check for Outage Announcement flag
					(removeNull(mode).indexOf(OUTAGE_ANNOUNCEMENT_FLAG) >= 0)
			   )
			{
				texts[count + 1] = texts_temp[itemIndex];
				titles[count + 1] = titles_temp[itemIndex];
				target_frame[count + 1] = target_frame_temp[itemIndex];
				links[count + 1] = links_temp[itemIndex];

				count++;
			}
		}
		// In file mode, itemCount from here on counts only the items kept by the filter above.
		if(bfile) {
			itemCount = count;
		}

		// In parameter mode the numbered text, title, link and target_frame parameters are read
		// up to itemCount, as counted before the arrays were made.
		for(itemIndex = 1; itemIndex <= itemCount; itemIndex++)
		{
			if (!bfile)
			{
				texts[itemIndex] = getParameter("text" + itemIndex);
				titles[itemIndex] = getParameter("title" + itemIndex);
				links[itemIndex] = getParameter("link" + itemIndex);
				target_frame[itemIndex] = getParameter("target_frame" + itemIndex);
			}
			
			if(texts[itemIndex] == null) {
				texts[itemIndex] = "";
			}
			
			if(titles[itemIndex] == null) {
				titles[itemIndex] = "";
			}
			
			// hasLink is 1 only for a link that is not blank after trimming; items without a link
			// get an empty status text and are never highlighted or opened.
			if(links[itemIndex] == null)
				links[itemIndex] = "";
			
			if(target_frame[itemIndex] == null) {
				target_frame[itemIndex] = "_self";
			}
			
			if(links[itemIndex] == null) {
				links[lineIndex] = "";
				hasLink[itemIndex] = 0;
			} else {
				hasLink[itemIndex] = 1;
				
				if(links[itemIndex].trim().equals("")) {
					hasLink[itemIndex] = 0;
				}
			}
			
			if(hasLink[itemIndex] == 0) {
				statusTexts[itemIndex] = "";
			} else {
				if(target_frame[itemIndex] == null) {
					target_frame[itemIndex] = "_self";
				} else
				if(target_frame[itemIndex].trim().equals(""))
					target_frame[itemIndex] = "_self";
				
				// Absolute http and https links are shown as they are; any other link is shown as
				// the code base followed by the link text, for example the code base and then
				// "news.html".
				if(links[itemIndex].startsWith("http://") || links[itemIndex].startsWith("https://")) {
					statusTexts[itemIndex] = ""+ links[itemIndex];
				} else {
					statusTexts[itemIndex] = "" + getCodeBase() + "" + links[itemIndex];
				}
			}
		}
		
		titleLineCount = new int[itemCount + 1];
		// Rows are stored from index 1 of a 201-slot array, so a title or a text can hold at most
		// 200 wrapped rows.
		titleLines = new String[itemCount + 1][201];
		textLines = new String[itemCount + 1][201];
		textLineCount = new int[itemCount + 1];
		// The first index selects the kind of row: 0 holds text rows and 1 holds title rows, with
		// positions relative to the top of the content.
		xPos = new int[2][itemCount + 1][201];
		yPos = new int[2][itemCount + 1][201];
		paraSize = new int[itemCount + 1];
		paraTop = new int[itemCount + 1];
		paraBottom = new int[itemCount + 1];
		pageMode = new int[itemCount + 1];
		title_underline = stp("title_underline", "no");
		text_underline = stp("text_underline", "no");
		titleMaxAscent = tfmetrics.getAscent();
		titleMaxDescent = tfmetrics.getDescent();
		textMaxAscent = fmetrics.getAscent();
		textMaxDescent = fmetrics.getDescent();
		left_margin = fi("left_margin", 10, 0);
		top_margin = fi("top_margin", 10, 0);
		right_margin = fi("right_margin", 10, 0);
		bottom_margin = fi("bottom_margin", 10, 0);
		yspace_title = fi("title_linespace", 10, 0);
		yspace_text = fi("text_linespace", 10, 0);
		parag_delay = fi("pause", 10, 0);
		spmode = getParameter("scroll_mode");
		if(spmode == null) {
			spmode = "scroll";
		}
		paragraphSpace = fi("vertical_space", 10, 20);
		setVisible(true);
		width = getSize().width;
		height = getSize().height;
		// Starting at height - bottom_margin puts the first paragraph just below the visible area,
		// so it scrolls in from the bottom.
		scrollY = height - bottom_margin;
		
		// Word-wrap titles and texts into rows that fit the visible width
		for(itemIndex = 1; itemIndex <= itemCount; itemIndex++) {
			rowIndex = 1;
			rowOffset = 0;
			// A word joins the current row, with a trailing space, when the row width plus the
			// word width plus one space width is no more than maxRowWidth; otherwise a new row is
			// opened. With maxRowWidth 100, a row of 70, a word of 25 and a space of 5 fits
			// exactly, while a word of 26 starts a new row.
			maxRowWidth = width - left_margin - right_margin;
			lineTokenizer = new StringTokenizer(titles[itemIndex], CRLF);
			lineIndex = 1;
			spaceWidth = tfmetrics.stringWidth(space);
			titleLines[itemIndex][1] = "";

			while (lineTokenizer.hasMoreTokens()) {
				bs = lineTokenizer.nextToken();
				wordTokenizer = new StringTokenizer(bs, " ");

				while(wordTokenizer.hasMoreTokens()) {
					word = wordTokenizer.nextToken();
					
					if(tfmetrics.stringWidth(titleLines[itemIndex][rowIndex]) + tfmetrics.stringWidth(word) + spaceWidth <= maxRowWidth) {
						titleLines[itemIndex][rowIndex] = titleLines[itemIndex][rowIndex] + word + " ";
					} else {
						rowIndex++;
						titleLines[itemIndex][rowIndex] = "";
						titleLines[itemIndex][rowIndex] = titleLines[itemIndex][rowIndex] + word + " ";
					}
					lineIndex++;
				}

				// Every CRLF-separated segment closes its row, so rowIndex always points at an
				// empty row past the last one and the count is rowIndex - 1; an empty title gives
				// no tokens and so a count of 0.
				if(!bs.trim().equals("") || !titles[itemIndex].trim().equals("")) {
					rowIndex++;
					titleLines[itemIndex][rowIndex] = "";
				}
			}
			titleLineCount[itemIndex] = rowIndex - 1;
			rowIndex = 1;
			rowOffset = 0;
			lineTokenizer = new StringTokenizer(texts[itemIndex], CRLF);
			lineIndex = 1;
			spaceWidth = fmetrics.stringWidth(space);
			textLines[itemIndex][1] = "";

			while (lineTokenizer.hasMoreTokens())
			{
				bs = lineTokenizer.nextToken();
				wordTokenizer = new StringTokenizer(bs, " ");
				while(wordTokenizer.hasMoreTokens())
				{
					word = wordTokenizer.nextToken();
					if( fmetrics.stringWidth(textLines[itemIndex][rowIndex]) + fmetrics.stringWidth(word) + spaceWidth <= maxRowWidth) {
						textLines[itemIndex][rowIndex] = textLines[itemIndex][rowIndex] + word + " ";
					} else {
						rowIndex++;
						textLines[itemIndex][rowIndex] = "";
						
						textLines[itemIndex][rowIndex] = textLines[itemIndex][rowIndex] + word + " ";
					}
					lineIndex++;
				}

				if(!bs.trim().equals("") || !texts[itemIndex].trim().equals("")) {
					rowIndex++;
					textLines[itemIndex][rowIndex] = "";
				}
			}

			textLineCount[itemIndex] = rowIndex - 1;
			// The height counts ascent plus descent for each row, the text line space between text
			// rows, and the title line space after each title row. Two text rows with ascent 10,
			// descent 3 and space 2 give 28; one title row of 12 + 4 with space 0 adds 16, for 44.
			paraSize[itemIndex] = textLineCount[itemIndex] * (textMaxAscent + textMaxDescent) + (textLineCount[itemIndex] - 1) * yspace_text
								  + titleLineCount[itemIndex] * (titleMaxAscent + titleMaxDescent) + titleLineCount[itemIndex] * yspace_title;
		}

		contentHeight = 0;
		
		// In page mode the page height is height - bottom_margin - top_margin. When the item would
		// pass the bottom of the current page, contentHeight jumps to the next page boundary and
		// pageMode marks the item for a pause. With a page of 100, an offset of 70, spacing 20 and
		// size 30, the total of 120 is over 100, so the item moves to the next page.
		for(itemIndex = 1; itemIndex <= itemCount; itemIndex++) {
			int k = contentHeight - paragraphSpace;
			
			if(k < 0) {
				k = 0;
			}
			if(spmode.equals("page")) {
				pageMode[itemIndex] = 0;
				if(itemIndex == 1) {
					pageMode[1] = 1;
				}
				if(k % (height - bottom_margin - top_margin) + paragraphSpace + paraSize[itemIndex] > height - bottom_margin - top_margin) {
					contentHeight = (contentHeight - k % (height - bottom_margin - top_margin)) + (height - bottom_margin - top_margin);
					pageMode[itemIndex] = 1;
				}
			}
			// typer lays out the item at itemIndex, the field this loop sets, and moves
			// contentHeight past it.
			typer();
		}

		sleepDelay = scroll_delay;
		// offimg is the full-size frame, including margins and border; offimg2 is the inner text
		// area, which gets its background by copying offimg shifted by the negative margins.
		offimg = createImage(width, height);
		offg = offimg.getGraphics();
		offg.clipRect(0, 0, width, height);
		offg.setColor(bgc);
		offg.fillRect(0, 0, width, height);
		offimg2 = createImage(width - left_margin - right_margin, height - top_margin - bottom_margin);
		offg2 = offimg2.getGraphics();
		offg2.setColor(bgc);
		offg2.fillRect(0, 0, width - left_margin - right_margin, height - top_margin - bottom_margin);
		offg2.clipRect(0, 0, width - left_margin - right_margin, height - top_margin - bottom_margin);
		
		if(bgbool == true) {
			offg.drawImage(bgimage, image_xposition, image_yposition, this);
		}
		offg2.drawImage(offimg, -1 * left_margin, -1 * top_margin, this);
		// blankImage keeps a clean copy of the inner background. Each frame starts by copying it
		// back to erase the text of the last frame.
		blankImage = createImage(width - left_margin - right_margin, height - top_margin - bottom_margin);
		offg3 = blankImage.getGraphics();
		offg3.drawImage(offimg2, 0, 0, this);
		offg3.dispose();

		// Each pass draws a rectangle one pixel further in, so a thickness of 2 draws at offsets 0
		// and 1. It is drawn after blankImage is taken, so it is never part of the copy used for
		// erasing.
		if(border_thickness > 0) {
			offg.setColor(borderc);
			for(borderPass = 1; borderPass <= border_thickness; borderPass++) {
				offg.drawRect(borderPass - 1, borderPass - 1, width - 2 * borderPass + 1, height - 2 * borderPass + 1);
			}
		}
		// Clipping offg to inside the border keeps later copies of offimg2 from painting over it.
		offg.clipRect(border_thickness, border_thickness, width - 2 * border_thickness, height - 2 * border_thickness);
		System.gc();
		container = getParent();

		// Climbs the parent chain to the enclosing Frame, whose cursor the mouse handlers and run
		// switch between hand and default.
		for(; !(container instanceof Frame); container = container.getParent());
		frame = (Frame)container;
		// initialized is set only at the very end. Painting, mouse handlers and usermouse do
		// nothing until then, so an early return above leaves the applet blank.
		initialized = true;
	}

	/**
	 * Reads the named parameter and parses it in radix i, returning j when it is missing or
	 * unparsable; for example, "abc" for scroll_delay gives the default 30.
	 */
	public int fi(String string, int i, int j) {
		string = getParameter("" + string);

		if(string == null) {
			return j;
		}

		int k;
		try {
			k = Integer.parseInt(string, i);
		} catch(Exception exception) {
			k = j;
		}
		return k;
	}

	/**
	 * Returns the parameter exactly as given, with no trimming, or defaultValue only when it is
	 * absent.
	 */
	public String stp(String string, String defaultValue) {
		string = getParameter("" + string);

		if(string == null) {
			return defaultValue;
		} else {
			return string;
		}
	}

	/**
	 * Lays out the item at itemIndex: it adds paragraphSpace, records paraTop, and then for each
	 * row puts the baseline at the running height plus ascent before moving past descent and line
	 * space. The x offset comes from alignment in the inner width: with a width of 200, a centered
	 * row of 120 starts at 40 and a right-aligned one at 80.
	 */
	public void typer() {
		contentHeight += paragraphSpace;
		paraTop[itemIndex] = contentHeight;

		for(lineIndex = 1; lineIndex <= titleLineCount[itemIndex]; lineIndex++) {
			int i = 0;
			String s1 = titleLines[itemIndex][lineIndex];
			contentHeight += titleMaxAscent;
			int j = tfmetrics.stringWidth(s1);

			if(title_align.equals("center")) {
				i = (width - left_margin - right_margin - j) / 2;
			}

			if(title_align.equals("right")) {
				i = (width - j - left_margin - right_margin);
			}
			
			xPos[1][itemIndex][lineIndex] = i;
			yPos[1][itemIndex][lineIndex] = contentHeight;
			contentHeight = contentHeight + titleMaxDescent + yspace_title;
		}

		for(lineIndex = 1; lineIndex <= textLineCount[itemIndex]; lineIndex++) {
			int i = 0;
			String s1 = textLines[itemIndex][lineIndex];
			contentHeight += textMaxAscent;
			int j = fmetrics.stringWidth(s1);

			if(text_align.equals("center")) {
				i = (width - left_margin - right_margin - j) / 2;
			}
			if(text_align.equals("right")) {
				i = (width - j - left_margin - right_margin);
			}
			
			if(durum == 1) {
				textLines[itemIndex][lineIndex] = "info parameter error!";
			}
			
			xPos[0][itemIndex][lineIndex] = i;
			yPos[0][itemIndex][lineIndex] = contentHeight;
			contentHeight = contentHeight + textMaxDescent + yspace_text;
		}

		paraBottom[itemIndex] = contentHeight;
	}

	/**
	 * Calls paint directly instead of the default update, which would clear the area before each
	 * frame is copied.
	 */
	public void update(Graphics g) {
		if(initialized) {
			paint(g);
		}
	}

	/**
	 * All drawing happens off screen in run and usermouse; paint only copies the finished offimg.
	 */
	public void paint(Graphics g) {
		if(initialized) {
			g.drawImage(offimg, 0, 0, this);
		}
	}
	
	/**
	 * Moves the pointer state back to its off-area values, so no paragraph stays highlighted, and
	 * resets the status text and cursor before redrawing.
	 */
	public boolean mouseExit(Event event, int mx, int my) {
		if(initialized) {
			prevHoverPara = -1;
			mouseX = -1;
			mouseY = -1000;
			hoverPara = -1;
			
			if(registered) {
				showStatus("");
				frame.setCursor(Cursor.getDefaultCursor());
			} else {
				showStatus("" + unrega);
				frame.setCursor(Cursor.getDefaultCursor());
			}
			
			stbstatus = false;
			usermouse();
			repaint();
		}
		return true;
	}

	public boolean mouseMove(Event event, int mx, int my) {
		if(initialized) {
			mouseX = mx;
			mouseY = my;
			hoverPara = -1;
			
			for(hoverIndex = 1; hoverIndex <= itemCount; hoverIndex++) {
				// An item's screen range is scrollY + paraTop + top_margin through scrollY +
				// paraBottom + top_margin. With scrollY -50, paraTop 20, paraBottom 80 and top
				// margin 5 that is -25 to 35, so mouseY 10 hits; when ranges overlap, the last
				// matching item wins.
				if(scrollY + paraTop[hoverIndex] + top_margin <= mouseY && scrollY + paraBottom[hoverIndex] + top_margin >= mouseY) {
					hoverPara = hoverIndex;
				}
			}

			if(hoverPara != -1) {
				if(hasLink[hoverPara] == 1 && !stbstatus) {
					showStatus("" + statusTexts[hoverPara]);
					// stbstatus makes sure the status and cursor are set only once per hover.
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					stbstatus = true;
				}
			} else if(stbstatus) {
				if(registered) {
					showStatus("");
					frame.setCursor(Cursor.getDefaultCursor());
				} else {
					showStatus("" + unrega);
					frame.setCursor(Cursor.getDefaultCursor());
				}
				stbstatus = false;
			}
			
			// A repaint is asked for only when the hovered item changes.
			if(prevHoverPara != hoverPara) {
				repaint();
			}
			prevHoverPara = hoverPara;
			usermouse();
		}
		return true;
	}

	public boolean mouseUp(Event event, int mx, int my) {
		if(initialized) {
			if(hoverPara == -1) {
				return true;
			}
			
			if(hasLink[hoverPara] == 0) {
				return true;
			}
			
			try {
				// A relative link is resolved against the code base; an https link also comes out
				// as itself, because URL(context, spec) ignores the context when the spec has its
				// own protocol. A malformed link is ignored.
				if(links[hoverPara].startsWith("http://")) {
					linkUrl = new URL("" + links[hoverPara]);
				} else {
					linkUrl = new URL(getCodeBase(), "" + links[hoverPara]);
				}
			} catch(Exception exception) {
				return true;
			}
			// target_frame names the browser window or frame that shows the page, "_self" when
			// none was given.
			getAppletContext().showDocument(linkUrl, target_frame[hoverPara]);
			usermouse();
		}
		return true;
	}

	/**
	 * Redraws the current frame at the present scrollY, in the same way as a tick of run, so that
	 * highlight changes show at once instead of on the next tick; it uses the shared itemIndex and
	 * lineIndex fields as loop counters.
	 */
	public void usermouse() {
		if(initialized) {
			offg2.drawImage(blankImage, 0, 0, this);
			for(itemIndex = 1; itemIndex <= itemCount; itemIndex++) {
				offg2.setFont(tnf);
				for(lineIndex = 1; lineIndex <= titleLineCount[itemIndex]; lineIndex++) {
					if(itemIndex == hoverPara && hasLink[itemIndex] == 1) {
						curtitlec = htitlec;
					} else {
						curtitlec = titlec;
					}
					offg2.setColor(curtitlec);
					// A row is drawn only when some part of it is inside the area: the baseline
					// plus descent is at or below the top, and the baseline minus ascent is above
					// height.
					if(yPos[1][itemIndex][lineIndex] + scrollY + titleMaxDescent >= 0 && yPos[1][itemIndex][lineIndex] + scrollY - titleMaxAscent < height) {
						offg2.drawString(titleLines[itemIndex][lineIndex], xPos[1][itemIndex][lineIndex], scrollY + yPos[1][itemIndex][lineIndex]);
						if(title_underline.equals("yes")) {
							// The underline is one pixel below the baseline and 3 pixels shorter
							// than the measured row, which includes its trailing space.
							linew = tfmetrics.stringWidth(titleLines[itemIndex][lineIndex]) - 3;
							offg2.drawLine(xPos[1][itemIndex][lineIndex], scrollY + yPos[1][itemIndex][lineIndex] + 1, xPos[1][itemIndex][lineIndex] + linew, scrollY + yPos[1][itemIndex][lineIndex] + 1);
						}
					}
				}

				offg2.setFont(nf);
				for(lineIndex = 1; lineIndex <= textLineCount[itemIndex]; lineIndex++) {
					if(itemIndex == hoverPara && hasLink[itemIndex] == 1) {
						curtextc = htextc;
					} else {
						curtextc = textc;
					}
					
					offg2.setColor(curtextc);
					if(yPos[0][itemIndex][lineIndex] + scrollY + textMaxDescent >= 0 && yPos[0][itemIndex][lineIndex] + scrollY - textMaxAscent < height) {
						offg2.drawString(textLines[itemIndex][lineIndex], xPos[0][itemIndex][lineIndex], scrollY + yPos[0][itemIndex][lineIndex]);
						if(text_underline.equals("yes")) {
							linew = fmetrics.stringWidth(textLines[itemIndex][lineIndex]) - 3;
							offg2.drawLine(xPos[0][itemIndex][lineIndex], scrollY + yPos[0][itemIndex][lineIndex] + 1, xPos[0][itemIndex][lineIndex] + linew, scrollY + yPos[0][itemIndex][lineIndex] + 1);
						}
					}
				}
			}

			if(!registered) {
				unrfm = fmetrics.stringWidth("Unregistered version");
				offg2.setColor(Color.lightGray);
				offg2.fillRect(8, height - 40, unrfm + 12, 16);
				offg2.setColor(Color.black);
				offg2.drawString("Unregistered version", 10, height - 28);
			}
			
			offg.drawImage(offimg2, left_margin, top_margin, this);
		}
		repaint();
	}

	/**
	 * The first call creates the scrolling thread; stop sets runner back to null, so the resume
	 * branch is reached only when start is called again without a stop in between.
	 */
	public void start() {
		if(runner == null) {
			runner = new Thread(this);
			runner.start();
		} else {
			runner.resume();
		}
	}

	public void stop() {
		if(runner != null) {
			runner.stop();
			runner = null;
		}
	}

	public void destroy() {
		runner = null;
	}

	/**
	 * scrollY drops one pixel per tick, and once it is below -contentHeight it goes back to height
	 * - bottom_margin; with height 200 and a bottom margin of 10, that is 190.
	 */
	public void run() {
		prevHoverPara = -1;
		hoverPara = -1;
		mouseY = -1000;
			
		while(true) { 
			sleepDelay = scroll_delay;
			scrollY--;
			
			if(scrollY < -contentHeight) {
				scrollY = height - bottom_margin;
			}
				
			// Pause when a paragraph reaches the top edge
			for(pauseIndex = 1; pauseIndex <= itemCount; pauseIndex++) {
				// The exact-equality test works because scrollY moves one pixel at a time, so each
				// paragraph top reaches 0 exactly once per pass. sleepDelay is reset at the top of
				// the loop, so the pause lasts one tick.
				if(scrollY + paraTop[pauseIndex] == 0) {
					if(spmode.equals("page")) {
						if(pageMode[pauseIndex] == 1) {
							sleepDelay = parag_delay;
						}
					} else {
						sleepDelay = parag_delay;
					}
				}
			}

			// Hover is worked out again on every tick because the content moves under a pointer
			// that stays still.
			hoverPara = -1;
			
			for(hoverIndex = 1; hoverIndex <= itemCount; hoverIndex++) {
				if(scrollY + paraTop[hoverIndex] + top_margin <= mouseY && scrollY + paraBottom[hoverIndex] + top_margin >= mouseY) {
					hoverPara = hoverIndex;
				}
			}

			if(hoverPara != -1) {
				if(hasLink[hoverPara] == 1 && !stbstatus) {
					showStatus("" + statusTexts[hoverPara]);
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					stbstatus = true;
				}
			} else if(stbstatus) {
				if(registered) {
					showStatus("");
					frame.setCursor(Cursor.getDefaultCursor());
				} else {
					showStatus("" + unrega);
					frame.setCursor(Cursor.getDefaultCursor());
				}
				
				stbstatus = false;
			}
							
			// Drawing waits for initialized, so a thread started after an early return from init
			// only spins through this loop.
			if(initialized) {
				offg2.drawImage(blankImage, 0, 0, this);
				for(int i = 1; i <= itemCount; i++) {
					offg2.setFont(tnf);
					for(int j = 1; j <= titleLineCount[i]; j++) {
						if(i == hoverPara && hasLink[i] == 1) {
							curtitlec = htitlec;
						} else {
							curtitlec = titlec;
						}
						offg2.setColor(curtitlec);
						if(yPos[1][i][j] + scrollY + titleMaxDescent >= 0 && yPos[1][i][j] + scrollY - titleMaxAscent < height) {
							offg2.drawString(titleLines[i][j], xPos[1][i][j], scrollY + yPos[1][i][j]);
							if(title_underline.equals("yes")) {
								linew = tfmetrics.stringWidth(titleLines[i][j]) - 3;
								offg2.drawLine(xPos[1][i][j], scrollY + yPos[1][i][j] + 1, xPos[1][i][j] + linew, scrollY + yPos[1][i][j] + 1);
							}
						}
					}
	
					offg2.setFont(nf);
					for(int j = 1; j <= textLineCount[i]; j++) {
						if(i == hoverPara && hasLink[i] == 1) {
							curtextc = htextc;
						} else {
							curtextc = textc;
						}
						offg2.setColor(curtextc);
						if(yPos[0][i][j] + scrollY + textMaxDescent >= 0 && yPos[0][i][j] + scrollY - textMaxAscent < height) {
							offg2.drawString(textLines[i][j], xPos[0][i][j], scrollY + yPos[0][i][j]);
							if(text_underline.equals("yes")) {
								linew = fmetrics.stringWidth(textLines[i][j]) - 3;
								offg2.drawLine(xPos[0][i][j], scrollY + yPos[0][i][j] + 1, xPos[0][i][j] + linew, scrollY + yPos[0][i][j] + 1);
							}
						}
					}
				}
	
				if(!registered) {
					unrfm = fmetrics.stringWidth("Unregistered version");
					offg2.setColor(Color.lightGray);
					offg2.fillRect(8, height - 40, unrfm + 12, 16);
					offg2.setColor(Color.black);
					offg2.drawString("Unregistered version", 10, height - 28);
				}
				offg.drawImage(offimg2, left_margin, top_margin, this);
			}
			
			repaint();
			
			try { 
				Thread.sleep(sleepDelay);
			}
			catch (InterruptedException e) { }
		}
	}

	Thread runner;
	int width;
	int height;
	int scroll_delay;
	int border_thickness;
	int itemIndex;
	int itemCount;
	int left_margin;
	int top_margin;
	int right_margin;
	int bottom_margin;
	int rowIndex;
	int rowOffset;
	int maxRowWidth;
	int lineIndex;
	int spaceWidth;
	int paragraphSpace;
	int titleMaxAscent;
	int titleMaxDescent;
	int textMaxAscent;
	int textMaxDescent;
	int yspace_text;
	int yspace_title;
	int durum;

	String word;
	String bgstr;
	String regcode;
	String infostr;
	String bs;
	String bs2;
	Color bgc;
	Color titlec;
	Color textc;
	Color htitlec;
	Color htextc;
	Color borderc;
	Color curtitlec;
	Color curtextc;
	String title_align;
	String text_align;
	String ft;
	String title_underline;
	String text_underline;
	String space;
	String spmode;
	String input_text;
	String text_file;
	String unrega;
	Font tnf;
	Font nf;
	FontMetrics tfmetrics;
	FontMetrics fmetrics;

	String texts[];
	String links[];
	String statusTexts[];
	String titles[];
	String target_frame[];

	String uid[], gid[], flag[];
	String texts_temp[], links_temp[], titles_temp[], target_frame_temp[];
	String uid_temp[], gid_temp[], flag_temp[];

	int hasLink[];
	int titleLineCount[];
	String titleLines[][];
	int textLineCount[];
	String textLines[][];
	StringTokenizer unusedTokenizer;
	StringTokenizer wordTokenizer;
	StringTokenizer lineTokenizer;
	/**
	 * The total height of all laid-out paragraphs; run wraps scrollY once the whole block has
	 * scrolled above the top.
	 */
	int contentHeight;
	int image_xposition;
	int image_yposition;
	int xPos[][][];
	int yPos[][][];
	int paraSize[];
	/**
	 * Top and bottom of each item relative to the content top, used for the hover and pause tests.
	 */
	int paraTop[];
	int paraBottom[];
	/**
	 * Set to 1 for items that start a page in page mode; run pauses only at those.
	 */
	int pageMode[];
	/**
	 * Vertical offset added to every stored row position; lowering it moves the content up.
	 */
	int scrollY;
	int sleepDelay;
	int parag_delay;
	int pauseIndex;
	int hoverIndex;
	int borderPass;
	int linew;
	int mouseX;
	int mouseY;
	/**
	 * Item under the pointer, or -1; run and the mouse handlers both write it, and the drawing
	 * code reads it to pick the highlight colors.
	 */
	int hoverPara;
	int prevHoverPara;
	int unrfm;
	boolean registered;
	boolean bfile;
	boolean bgbool;
	/**
	 * True while the status bar shows a link and the cursor is a hand, so both are changed once
	 * per hover instead of on every move.
	 */
	boolean stbstatus;
	boolean initialized;
	Image offimg;
	Image offimg2;
	Image offimg3;
	Image bgimage;
	/**
	 * Clean copy of the inner background, drawn over offg2 at the start of each frame to erase the
	 * previous text.
	 */
	Image blankImage;
	Graphics offg;
	Graphics offg2;
	Graphics offg3;
	URL linkUrl;
	Vector<String> vect;
	Frame frame;
	Container container;

	/**
	 * Gives the string fields non-null defaults before init runs; space is the single character
	 * measured for word spacing.
	 */
	public AdvNewsScroll() {
		word = "";
		bgstr = "";
		regcode = "";
		infostr = "";
		bs2 = "";
		title_align = "";
		text_align = "";
		ft = "";
		bs = "";
		title_underline = "";
		text_underline = "";
		space = " ";
		spmode = "";
		input_text = "";
		text_file = "";
		unrega = " Unregistered A. News Scroll Java applet. www.vendor.example";
		hoverPara = -1;
		registered = false;
		bfile = false;
		bgbool = false;
		stbstatus = false;
		initialized = false;
	}

	/**
	 * Maps null to "" and trims any other value, so parameter values are compared without
	 * surrounding spaces.
	 */
	private String removeNull(String value)
	{
		if(value == null)
		{
			return "";
		}
		return value.trim();
	}
}
