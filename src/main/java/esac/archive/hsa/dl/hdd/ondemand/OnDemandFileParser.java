/*
 * Reads one on-demand result XML file into an OnDemandFile through the SAX1 callback interface.
 * The constructor sets up a validating parser, registers this object as both document and error
 * handler, and parses the whole file before it returns, so getOnDemandFile can be called right
 * after construction. REQID, DATA and STATE elements supply their VALUE attributes, and MESSAGE
 * supplies its trimmed text. The error callbacks only print the stack trace.
 */
package esac.archive.hsa.dl.hdd.ondemand;

import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class OnDemandFileParser extends HandlerBase {
	static String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

	static Logger logger = Logger.getLogger(HSADataDistributionServer.class);

	protected OnDemandFile onDemandFile;
	String value;

	public OnDemandFileParser(String fileName) throws Exception {

		SAXParserFactory parserFact = SAXParserFactory.newInstance();

		parserFact.setValidating(true);
		// Turns off external general entities, so entity references in the file do not load
		// content from other sources.
		parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
		SAXParser saxParser = parserFact.newSAXParser();

		Parser parser = saxParser.getParser();

		parser.setDocumentHandler(this);
		parser.setErrorHandler(this);

		onDemandFile = new OnDemandFile();

		parser.parse(fileName);
	}

	public void startDocument() {
	}

	/**
	 * Collects the text since the latest start tag, which the parser may deliver in several
	 * chunks; endElement reads it, trimmed, when MESSAGE closes.
	 */
	public void characters(char[] ch, int start, int length) {
		value = value + new String(ch, start, length);
	}

	public void startElement(String name, AttributeList attributelist)
			throws SAXException {

		String thisValue;
		// Clears the collected text at every start tag, so MESSAGE gets only the text that follows
		// its own start tag.
		value = "";

		if (name.equals("REQID")) {
			try {
				// Only REQID reads its attribute inside a try; if that fails, the error is logged
				// and the request id stays "0".
				thisValue = attributelist.getValue("VALUE");
				onDemandFile.setReqID(thisValue);
			} catch (Exception e) {
				logger.error(e);
			}
		} else if (name.equals("DATA")) {
			thisValue = attributelist.getValue("VALUE");
			onDemandFile.setOriginalFile(thisValue);
		} else if (name.equals("STATE")) {
			thisValue = attributelist.getValue("VALUE");
			onDemandFile.setState(thisValue);
		}
	}

	public void endElement(String name) throws SAXException {
		// Other end tags are ignored; their text is discarded at the next start tag.
		if (name.equals("MESSAGE")) {
			onDemandFile.setMessage(value.trim());
		}
	}

	public OnDemandFile getOnDemandFile() {
		return onDemandFile;
	}

	// Override from HandlerBase
	public void error(SAXParseException exception) {
		exception.printStackTrace();
	}

	// Override from HandlerBase
	public void fatalError(SAXParseException exception) {
		exception.printStackTrace();
	}

	// Override from HandlerBase
	public void warning(SAXParseException exception) {
		exception.printStackTrace();
	}
}
