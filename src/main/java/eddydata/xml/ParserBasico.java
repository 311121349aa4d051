package eddydata.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Lê um texto XML (um ou mais elementos de primeiro nível) como uma árvore de Campo.
 */
public class ParserBasico {

    /**
     * Throws on malformed text or on any DOCTYPE. Only elements become Campo, so loose top-level
     * text is dropped.
     */
    public static Campo[] lerXml(String xml) throws Exception {
        // Sem a declaração, o texto pode ser envolvido numa raiz própria e ter vários elementos.
        String corpo = xml.trim().replaceFirst("^<\\?xml[^>]*\\?>", "");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Any DOCTYPE makes the parse fail, so no DTD or external entity is read.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element raiz = dbf.newDocumentBuilder()
                .parse(new InputSource(new StringReader("<raiz>" + corpo + "</raiz>"))).getDocumentElement();
        return lerFilhos(raiz);
    }

    private static Campo[] lerFilhos(Element e) {
        List<Campo> campos = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element filho = (Element) n;
                Campo[] netos = lerFilhos(filho);
                // Text is kept only for leaves, which drops whitespace between child elements. For
                // example, <a>1</a> gives "1" and <a/> gives null.
                String texto = netos.length == 0 && !filho.getTextContent().isEmpty() ? filho.getTextContent() : null;
                campos.add(new Campo(filho.getTagName(), texto, netos));
            }
        }
        return campos.toArray(new Campo[0]);
    }
}
