/*
 * Loads an XML file into a DOM once, at construction, and answers lookups of text values under a
 * section element that must be unique by tag name. The constructor parses the file and keeps the
 * Document, and every getter first locates the section through getNode and then reads the entries
 * beneath it. getBoolean is built on getString. A missing section or entry yields an empty string,
 * an empty list or false, while a duplicated section raises XmlException.
 */
package de.melteza.xml;

import de.melteza.exceptions.XmlException;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomParser {

    private final File XML_FILE;
    private final Document XML_DOCUMENT;

    public DomParser(File xmlFile) throws ParserConfigurationException, IOException, SAXException {
        if (xmlFile == null) {
            throw new NullPointerException("Xml file cannot be null");
        }
        XML_FILE = xmlFile;
        // Parsing here lets both fields stay final. Read, parse and configuration errors therefore
        // surface from the constructor, before any getter can run.
        XML_DOCUMENT = this.parseXml();
    }

    private Document parseXml() throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities; parsers lacking these features keep their defaults
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        return dBuilder.parse(XML_FILE);
    }

    /**
     * The tag is searched across the whole document. No match returns null, and two or more
     * matches are rejected so that a lookup is never ambiguous.
     */
    private Node getNode(String nodeTag) throws XmlException {
        NodeList nList = XML_DOCUMENT.getElementsByTagName(nodeTag);
        if (nList.getLength() > 1) {
            throw new XmlException("Multiple " + nodeTag + " configurations found.");
        }
        return (nList.getLength() > 0 ? nList.item(0) : null);
    }

    public String getString(String nodeTag, String elementTag) throws XmlException {
        String value;
        Node node = getNode(nodeTag);
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            // getElementsByTagName matches descendants at any depth, not only direct children.
            NodeList eList = element.getElementsByTagName(elementTag);
            switch (eList.getLength()) {
                case 0:
                    // A missing entry maps to an empty string, which getBoolean then reads as
                    // false.
                    value = "";
                    break;
                case 1:
                    value = eList.item(0).getTextContent();
                    break;
                default:
                    throw new XmlException("Multiple '" + elementTag + "' entries found");
            }
        } else {
            Log.error("Node '" + nodeTag + "' not found", FlowName.CORE, this.getClass().getName());
            value = "";
        }
        return value;
    }

    public ArrayList<String> getElementList(String nodeTag, String elementTag) throws XmlException {
        ArrayList<String> elements = new ArrayList<String>();
        Node node = getNode(nodeTag);
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            NodeList eList = element.getElementsByTagName(elementTag);
            // Values keep document order, and duplicates are all kept, unlike in getString.
            for (int i = 0; i < eList.getLength(); i++) {
                elements.add(eList.item(i).getTextContent());
            }
        }
        return elements;
    }

    public boolean getBoolean(String nodeTag, String elementTag) throws XmlException {
        String content = this.getString(nodeTag, elementTag);
        // Text content is not trimmed, so " true" with surrounding whitespace parses as false;
        // only "true" in any letter case gives true.
        return Boolean.parseBoolean(content);
    }
}
