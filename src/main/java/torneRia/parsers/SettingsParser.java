/*
 * Loads settings.xml from the assets into Constants with a streaming SAX parse. Each element's
 * text is collected as it arrives and, when the element closes, stored under the element's local
 * name. The closing of the element named settings is skipped, so it adds no value of its own.
 */
package torneRia.parsers;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import torneRia.helpers.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Reads the settings asset into Constants: each element inside the root is one setting, its name
 * the key and its text the value.
 */
public class SettingsParser extends DefaultHandler {
    /**
     * Text of the element being read; replaced at each element start.
     */
    StringBuffer currentValue = null;

    Context context;

    public SettingsParser(Context c) {
        context = c;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentValue = new StringBuffer();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (!localName.equals("settings")) {
            // Whitespace around the text is trimmed before the value is stored.
            Constants.getInstance().putValue(localName, currentValue.toString().trim());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks, so the chunks are appended
        // rather than assigned.
        currentValue.append(ch, start, length);
    }

    public void loadSettings() throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // ParserAdapter wraps the SAX1 parser so that it reports SAX2 events, with local names, to
        // this handler.
        ParserAdapter pa = new ParserAdapter(sp.getParser());

        pa.setContentHandler(this);
        InputStream in = context.getResources().getAssets().open("settings.xml");
        InputSource is = new InputSource(in);
        is.setEncoding("UTF-8");
        try {
            pa.parse(is);
        } finally {
            // The asset stream is closed whether parsing succeeds or throws.
            in.close();
        }
    }
}
