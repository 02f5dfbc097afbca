/*
 * Parses the torneria.xml asset with SAX into LoveMessage objects and appends each one to the
 * shared list in Constants. The constructor empties that list, and loadMessages then drives the
 * parse. startElement resets a text buffer, characters fills it, and endElement copies the text
 * into the current message according to the tag name.
 */
package torneRia.parsers;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import torneRia.helpers.Constants;
import torneRia.models.LoveMessage;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class LoveMessageParser extends DefaultHandler {
    StringBuffer currentValue = null;
    LoveMessage mLoveMessage;

    boolean isAspectIn = false;
    boolean isTrashAlredyHere = false;

    Context context;

    public LoveMessageParser(Context c) {
        context = c;
        // Constructing a parser discards the messages loaded before.
        Constants.getInstance().mLoveMessages.clear();
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentValue = new StringBuffer();
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {


        // A start tag begins a new message, so each item must give start before end, title and
        // message. Its text must be an integer, or valueOf throws.
        if (localName.equals("start")) {
            mLoveMessage = new LoveMessage();
            mLoveMessage.setStart(Integer.valueOf(currentValue.toString()));
        } else if (localName.equals("end")) {
            mLoveMessage.setEnd(Integer.valueOf(currentValue.toString()));
        } else if (localName.equals("title")) {
            mLoveMessage.setTitle(currentValue.toString());
        } else if (localName.equals("message")) {
            mLoveMessage.setMessage(currentValue.toString());
        } else if (localName.equals("item")) {
            // The end of an item adds the current message, so an item without a start adds null or
            // the previous message again.
            Constants.getInstance().mLoveMessages.add(mLoveMessage);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentValue.append(ch, start, length);

    }

    public void loadMessages() throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());

        pa.setContentHandler(this);
        InputStream in = context.getResources().getAssets().open("torneria.xml");
        InputSource is = new InputSource(in);
        is.setEncoding("UTF-8");
        // The stream is closed even when parsing throws, and errors propagate to the caller.
        try {
            pa.parse(is);
        } finally {
            in.close();
        }
    }

}
