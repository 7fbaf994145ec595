/*
 * Stand-in for the host's (Android's) SAX parser, used only when the app runs on a plain JVM:
 * Android's parser is namespace-aware and fills in local names, which androidsvg matches
 * elements by; the JDK's default parser is not. Surefire selects it with
 * -Djavax.xml.parsers.SAXParserFactory.
 */
package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Makes namespace-aware parsers from the JDK's default factory.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {

	private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		factory.setNamespaceAware(true);
	}

	/**
	 * Unlike a JDK factory, parsers made here ignore setValidating or setNamespaceAware called on
	 * this factory; only the inner, always namespace-aware factory counts.
	 */
	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
