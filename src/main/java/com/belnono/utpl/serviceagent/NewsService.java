/*
 * Fetches an XML document of item elements through the inherited request call and turns each item
 * into a News object. getNews fetches the text and getDomElement parses it into a DOM document.
 * getValue and getElementValue then extract each item's title, description, link and enclosure.
 * Values that are missing come back as empty strings, not null.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.services.RestServiceHadler;
import com.belnono.utpl.models.News;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NewsService extends RestServiceHadler {

    /**
     * Tag names read from each item. KEY_ENCLOSURE also selects the attribute path in
     * getElementValue.
     */
    static final String KEY_ITEM = "item";
    static final String KEY_TITLE = "title";
    static final String KEY_DESC = "description";
    static final String KEY_LINK = "link";
    static final String KEY_ENCLOSURE = "enclosure";



    public NewsService(String serviceUrl) {
        super(serviceUrl);
    }

    public ResponsePackage getNews()
            throws Exception {

        try {

            JSONObject jsObject = new JSONObject();
            // Sends an empty path and an empty JSON object as the body; the reply text is parsed
            // as XML, not JSON.
            String xml = request("", jsObject.toString());

            // If parsing fails, getDomElement returns null, so the next line throws
            // NullPointerException and the catch reports ERROR_EXECUTION.
            Document document = getDomElement(xml);
            NodeList nodeList = document.getElementsByTagName(KEY_ITEM);

            List<News> newsList = new ArrayList<News>();

            // Items keep document order. A document with no item elements yields an OK package
            // with an empty list.
            for(int i=0;i<nodeList.getLength();i++){
                Element element = (Element) nodeList.item(i);
                News map = new News(
                        getValue(element, KEY_TITLE),
                        getValue(element, KEY_DESC),
                        getValue(element, KEY_LINK),
                        getValue(element, KEY_ENCLOSURE));
                newsList.add(map);
            }


            ResponsePackage responsePackage = new ResponsePackage(ResponseType.OK, newsList, null);
            return responsePackage;


        }  catch (Exception e) {
            Log.e("NewsService::getNews: ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION,null, e);
        }
    }

    public Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // Keep external entities out of the parsed feed where the parser allows it
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // A parser that rejects these features only logs the error, and parsing continues
            // without them.
            Log.e("Error: " + e.getMessage());
        }

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            Log.e("Error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e("Error: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("Error: " + e.getMessage());
            return null;
        }

        return doc;
    }


    /**
     * Getting the value of the first child element with the given tag
     * @param item parent element
     * @param str tag name
     */
    public String getValue(Element item, String str) {
        // The search covers all descendants, not only direct children. item(0) is null when the
        // tag is absent, and getElementValue turns that into an empty string.
        NodeList n = item.getElementsByTagName(str);
        return this.getElementValue(n.item(0));
    }

    public final String getElementValue(Node elem ) {
        Node child;
        if( elem != null){
            if (elem.hasChildNodes()){
                // Returns the first text or CDATA child, whichever comes first, so a leading
                // whitespace text node wins over a later CDATA section.
                for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){

                    if( child.getNodeType() == Node.TEXT_NODE  ){
                        return child.getNodeValue();
                    } else if( child.getNodeType() == Node.CDATA_SECTION_NODE ){
                        return child.getNodeValue();
                    }
                }
            } else if(elem.getNodeName().equals(KEY_ENCLOSURE)){
                //En este caso necesitamos leer el atributo del nodo
                if(elem.getAttributes().getLength()>0){
                    // Reached only for an enclosure with no child nodes and at least one
                    // attribute. getAttribute returns an empty string when no url attribute
                    // exists.
                    Element url = (Element) elem;
                    return url.getAttribute("url");
                }
            }
        }
        // Reached for a null node, for an element with no text or CDATA child, and for an
        // enclosure without attributes.
        return "";
    }


}
