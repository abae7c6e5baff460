package esac.archive.hsa.dl.components.utils.parser;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Stand-in for the archive's request-file parser, which is not available. It reads the format
 * that the README describes: a root element "request" whose "item" children carry the attributes
 * "distributionPath" and "distributionFilename". Anything else is a WrongFormatException.
 */
public class RequestFileParser {

	public Request parse(String file) throws ParserConfigurationException, SAXException, IOException,
			WrongFormatException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new File(file)).getDocumentElement();
		if (!root.getTagName().equals("request")) {
			throw new WrongFormatException("Not a request file: root element " + root.getTagName());
		}
		Request request = new Request();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.COMMENT_NODE
					|| node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty()) {
				continue;
			}
			if (!(node instanceof Element) || !((Element) node).getTagName().equals("item")
					|| !((Element) node).hasAttribute("distributionPath")
					|| !((Element) node).hasAttribute("distributionFilename")) {
				throw new WrongFormatException("Not a request item: " + node.getNodeName());
			}
			Element item = (Element) node;
			request.getItemList().add(
				new Item(item.getAttribute("distributionPath"), item.getAttribute("distributionFilename")));
		}
		return request;
	}
}
