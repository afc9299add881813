/*
 * Reads version information from an XML string with a pull parser. The text of each element is
 * stored when the element closes, into the field that matches the tag name. The constructor prints
 * and swallows parse errors, so a bad document leaves the fields filled only as far as parsing
 * got.
 */
package cn.lorrilin.entity;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionEntity extends Entity {
	public int versionCode;
	public String version;
	public String url;
	public String size;
	/**
	 * Holds the text of each "log" element, in document order.
	 */
	public List logs;
	public String publishDate;
	
	public VersionEntity(String xml) {
		logs = new ArrayList();
		try {
			this.parseXml(xml);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	public VersionEntity() {}
	
	/**
	 * Holds the text of the most recent TEXT event, and an end tag takes whatever it holds at that
	 * moment. For example, "<version>1.2</version>" gives a TEXT event of "1.2", then the END_TAG
	 * for version copies "1.2" into version.
	 */
	private String text;
	public void parseXml(String xml) 
			throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xml));
        
        int eventType = xpp.getEventType();
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	String tagname = xpp.getName();
        	Log.d("VersionEntity", "name:"+tagname);
        	switch (eventType) {
        	case XmlPullParser.START_DOCUMENT:
        		break;
        	case XmlPullParser.START_TAG:
        		break;
        	case XmlPullParser.TEXT:
        		text = xpp.getText();
        		Log.d("VersionEntity", text);
        		break;
        	case XmlPullParser.END_TAG:
        		// Tag names are compared without regard to case, and tags not listed here are
        		// skipped.
        		if (tagname.equalsIgnoreCase("url")) {
        			url = text;
        		} else if (tagname.equalsIgnoreCase("version")) {
        			version = text;
        		} else if (tagname.equalsIgnoreCase("version_code")) {
        			// Text that is not a number makes parseInt throw NumberFormatException, which the
        			// constructor catches like the other parse errors.
        			versionCode = Integer.parseInt(text.trim());
        		} else if (tagname.equalsIgnoreCase("log")) {
        			logs.add(text);
        		} else if (tagname.equalsIgnoreCase("publishdate")) {
        			publishDate = text;
        		} else if (tagname.equalsIgnoreCase("size")) {
        			size = text;
        		}
        	}
        	eventType = xpp.next();
        }
	}
}
