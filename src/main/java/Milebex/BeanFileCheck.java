package Milebex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a file that java.beans.XMLEncoder wrote, for XMLDecoder, only when it holds nothing but
 * what the encoder writes for the program's own beans: its elements, the classes of the given
 * prefixes and the library classes of their values, and the methods the encoder calls (add to a
 * list, Enum.valueOf, and get and set of a public field named by Class.getField).
 */
final class BeanFileCheck extends DefaultHandler
{
	private static final List<String> ELEMENTS = Arrays.asList("java", "object", "void", "array", "class", "null",
			"string", "char", "boolean", "byte", "short", "int", "long", "float", "double");
	private static final List<String> METHODS = Arrays.asList("add", "valueOf", "getField", "get", "set");
	private static final List<String> CLASSES = Arrays.asList("java.beans.XMLDecoder", "boolean", "byte", "char", "short",
			"int", "long", "float", "double", "java.lang.String", "java.lang.Enum", "java.util.ArrayList",
			"java.util.Date", "java.awt.Color", "java.awt.SystemColor", "java.awt.Font", "java.awt.BasicStroke");

	private final String[] m_Prefixes;
	/** The method of each open element ("" for none) */
	private final Deque<String> m_Open = new ArrayDeque<String>();
	private final StringBuilder m_ClassName = new StringBuilder();

	private BeanFileCheck(String[] prefixes)
	{
		m_Prefixes = prefixes;
	}

	/**
	 * Reads the whole stream and closes it; returns its bytes when they pass, else throws.
	 *
	 * @param prefixes the beginnings of the names of the program's classes that the file may hold
	 */
	static InputStream check(InputStream in, String... prefixes) throws IOException
	{
		byte[] bytes;
		try
		{
			bytes = in.readAllBytes();
		}
		finally
		{
			in.close();
		}
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(new ByteArrayInputStream(bytes), new BeanFileCheck(prefixes));
		}
		catch (Exception ex)
		{
			throw new IOException("Not a file of the program's own beans: " + ex.getMessage(), ex);
		}
		return new ByteArrayInputStream(bytes);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		String type = attributes.getValue("class");
		String method = attributes.getValue("method");
		if (!ELEMENTS.contains(qName) || (type != null && !isAllowed(type))
			|| (method != null && !METHODS.contains(method))
			|| ("getField".equals(method) && type == null)
			|| (("get".equals(method) || "set".equals(method)) && !"getField".equals(m_Open.peek())))
		{
			throw new SAXException("refused <" + qName + "> " + (type == null ? "" : type) + " " + (method == null ? "" : method));
		}
		m_Open.push(method != null ? method : "");
		m_ClassName.setLength(0);
	}

	public void characters(char[] ch, int start, int length)
	{
		m_ClassName.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		m_Open.pop();
		// <class> names a class by its text
		if (qName.equals("class") && !isAllowed(m_ClassName.toString().trim()))
		{
			throw new SAXException("refused class " + m_ClassName);
		}
	}

	private boolean isAllowed(String name)
	{
		// an array class ([D, [Lpkg.Type;) stands for its element type
		if (name.matches("\\[+[ZBCSIJFD]"))
			return true;
		String type = name.replaceFirst("^\\[+L(.*);$", "$1");
		if (CLASSES.contains(type))
			return true;
		for (String prefix : m_Prefixes)
		{
			if (type.startsWith(prefix))
				return true;
		}
		return false;
	}
}
