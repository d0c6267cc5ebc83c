/*
 * Supplies the bean's About property: a one-line text label and a custom HTML panel shown in a
 * read-only Swing editor pane. getCustomEditor first runs the license payload through
 * LicenseBase.checkKey. It then builds an HTML table whose middle paragraph and closing note
 * depend on whether that check returned 0. Each call creates a new pane and stores it in the
 * public editorPane field.
 */
package elvovo;

import ValleMex.LicenseBase;
import ValleMex.LicenseChecker;

public class AboutPropertyEditor extends java.beans.PropertyEditorSupport
{
	public final static String VERSION = "6.2.0.2386";

  	
  	public javax.swing.JEditorPane editorPane;
  
	/**
	 * Returning true tells bean tools to call getCustomEditor and show the HTML panel rather than
	 * only the getAsText label.
	 */
	public boolean supportsCustomEditor()
	{
		return true;
	}

	public String getAsText()
	{
		return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example";
	}

	public java.awt.Component getCustomEditor()
	{
		
		// Check the license and show the license id
		int rc = -1;
		// rc starts at -1 and value starts empty, so if anything in the try throws before checkKey
		// returns, rc stays nonzero and the evaluation text is chosen; only the licensed branch
		// reads value.
		byte[] value = new byte[] {};
		try
 		{
			value = EditionInfo.getPayloadBytes();
			// checkKey compares the payload with this 17-byte buffer, which LicenseChecker fills
			// just before the call; only a result of 0 selects the licensed text below.
			byte[] validator = new byte[17];
			LicenseChecker.fillKeyBuffer(validator);
 			rc = LicenseBase.checkKey(value, validator, 0);
 			// Zero bytes in the first 40 become spaces, so the substring(0,40) shown as the
 			// license id prints as ordinary characters; both this loop and that substring read
 			// exactly the first 40 bytes.
 			for (int i = 0; i < 40; i++) if (value[i] == 0) value[i] = ' ';
 		}
 		catch (Exception ex) { }


		editorPane = new javax.swing.JEditorPane();
		editorPane.setText("jEditorPane1");
        // With the content type set to text/html, the setText(s) near the end renders the built
        // string as a table.
        editorPane.setContentType("text/html");

		String s = "";

        s += "<TABLE BORDER=0 WIDTH=500>";

		s += "<TR>";
		s += "<TD WIDTH=140 VALIGN=TOP><IMG SRC=\"http://www.vendor.example/img/jabout.gif\" WIDTH=110 HEIGHT=32 ALIGN=BOTTOM BORDER=0>";

		s += "<TD VALIGN=TOP COLSPAN=2><FONT FACE=sans-serif SIZE=-1><B>IP*Works! SSL Java " + EditionInfo.getEditionName() + " Edition Version 6.2 [Build 2386]</B><BR>";

		s += "Copyright (c) 2004 Example Vendor Corp. - All rights reserved. - All rights reserved.";

		s += "<TR><TD COLSPAN=3>";
		s += "<HR ALIGN=CENTER SIZE=1 NOSHADE>";

		
		
 		// Both a failed key check and an exception in the try land here, because rc is 0 only when
 		// checkKey itself returned 0.
 		if (rc != 0) // evaluation
		{
		 	s += "<FONT FACE=sans-serif SIZE=-1>This application uses an evaluation version of IP*Works! SSL Java " + EditionInfo.getEditionName() + " Edition. You may use it for development purposes ";
		 	s += "as specified in the Licensing Agreement. A deployment license is required for distributing any applications that use ";
		 	s += "these components.<BR><BR>";

		 	s += "<FONT FACE=sans-serif SIZE=-1>To obtain a deployment license, please contact any of the following:";

			
	 	}
		else
		{
		 	// show key info
		 	s += "<FONT FACE=sans-serif SIZE=-1>The license id for this software is: " + new String(value).substring(0,40) + ".";

		 	s += "<BR><BR>";
		 	s += "<FONT FACE=sans-serif SIZE=-1>If you have any problems, questions, comments, please contact:";
		}

		s += "<TR><TD COLSPAN=3>";
		s += "<CENTER><TABLE BORDER=0 WIDTH=90%><TR>";

		s += "<TD WIDTH=60%><FONT FACE=sans-serif SIZE=-1><B>Example Vendor Corp.</B>";
		s += "<TD><FONT FACE=sans-serif SIZE=-1>";
		s += "<A HREF=\"http://www.vendor.example/?jbuilder\">www.vendor.example</A>";

		s += "<TR>";
		s += "<TD WIDTH=60% VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>P.O. Box 1000";
		s += "<BR>Example City, EX 00000";
		s += "<BR>U.S.A.";
		s += "<TD VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>sales@vendor.example";

		s += "</TABLE></CENTER>";

		// disclaimer
		s += "<TR><TD COLSPAN=3>";

		s += "<HR ALIGN=CENTER SIZE=1 NOSHADE>";
		s += "<FONT FACE=sans-serif SIZE=-1>";

 		// Only evaluation mode adds the distribution note; in licensed mode the last row holds
 		// just the rule.
 		if (rc != 0)
		{
		 	s += "For distribution rules, please read carefully the terms of the Product Licensing Agreement.  " +
		 		"Thank you for using our tools!";
	 	}

        s += "</TABLE>";

        
		editorPane.setEditable(false);
		editorPane.setText(s);
		editorPane.setSize(520, 365);
		return editorPane;
	}
}
