// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtapi.enums.JtEnum;
import com.fenlavik.jtapi.impl.IBinding;
import com.fenlavik.jtapi.impl.IHoleMaking;
import com.fenlavik.jtapi.impl.IPageCell;
import com.fenlavik.jtapi.impl.IScreening;
import com.fenlavik.jtapi.impl.IStitching;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import com.fenlavik.jtcommon.JtRange;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes job tickets (and media catalogs, which are job tickets too) as XML.
 *
 * <pre>
 * &lt;object type="job-ticket"&gt;                  the root: a JtJobTicketInfo
 *   &lt;attribute name="job"&gt;
 *     &lt;object type="job"&gt;                     a nested object; its type picks its class
 *       &lt;attribute name="job-name"&gt;&lt;string&gt;Report&lt;/string&gt;&lt;/attribute&gt;
 *       &lt;attribute name="job-copies"&gt;&lt;integer&gt;2&lt;/integer&gt;&lt;/attribute&gt;
 *       &lt;attribute name="job-create-date-time"&gt;&lt;date zone="Europe/Paris"&gt;2010-05-01T10:20:30+02:00&lt;/date&gt;&lt;/attribute&gt;
 *       &lt;attribute name="job-sides"&gt;&lt;enum type="ESides"&gt;two-sided-flip-y&lt;/enum&gt;&lt;/attribute&gt;
 *       &lt;attribute name="job-insert-sheets"&gt;      several values: one element each, in order
 *         &lt;object type="insert-sheet"&gt;
 *           &lt;attribute name="insert-sheet-pages"&gt;&lt;range lower="0" upper="0"/&gt;&lt;/attribute&gt;
 *           &lt;attribute name="insert-sheet-media"&gt;&lt;object type="media"&gt;...&lt;/object&gt;&lt;/attribute&gt;
 *         &lt;/object&gt;
 *         ...
 * </pre>
 *
 * Values: string, integer (Integer), long (Long), double (Double), boolean ("true"/"false"), date
 * (Calendar: ISO 8601 date-time, with or without offset; the optional zone attribute is a time zone
 * id, else the offset or the local zone is used), range (JtRange; -1 is the last page), enum (type
 * is the class name in com.fenlavik.jtapi.enums, the text its value) and object. Object types:
 * job-ticket, job, document, media, stitching, hole-making, binding, folding, trimming, screening,
 * page-cell, start-page, insert-sheet, insert-sheet-text; any other type (page-range,
 * separator-sheet, ...) reads as a plain JtObject of that type.
 */
final class JtXml {

	private static final Map<String, Supplier<JtObject>> TYPES = new HashMap<String, Supplier<JtObject>>();

	static {
		Supplier<?>[] suppliers = { JtJobTicketInfo::new, JtJob::new, JtDocument::new, JtMedia::new,
				IStitching::new, IHoleMaking::new, IBinding::new, JtFolding::new, JtTrimming::new,
				IScreening::new, IPageCell::new, JtStartPage::new, JtInsertSheet::new, JtInsertSheetText::new };
		for (Supplier<?> supplier : suppliers) {
			TYPES.put(((JtObject) supplier.get()).getType(), () -> (JtObject) supplier.get());
		}
	}

	private JtXml() {
	}

	static void write(JtJobTicketInfo ticket, OutputStream out) throws JtException {
		try {
			Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
			doc.appendChild(writeObject(doc, ticket));
			Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			out.flush();
		} catch (JtException e) {
			throw e;
		} catch (Exception e) {
			throw new JtException(JtException.WRITE_FAILED, "Cannot write the job ticket: " + e.getMessage(), e);
		}
	}

	private static Element writeObject(Document doc, JtObject object) throws JtException {
		Element element = doc.createElement("object");
		element.setAttribute("type", object.getType());
		for (String name : object.getNames()) {
			Element attr = doc.createElement("attribute");
			attr.setAttribute("name", name);
			for (Object value : object.get(name).getValues()) {
				attr.appendChild(writeValue(doc, value, name));
			}
			element.appendChild(attr);
		}
		return element;
	}

	private static Element writeValue(Document doc, Object value, String name) throws JtException {
		if (value instanceof JtObject) {
			return writeObject(doc, (JtObject) value);
		}
		Element element;
		if (value instanceof String) {
			element = text(doc, "string", (String) value);
		} else if (value instanceof Integer) {
			element = text(doc, "integer", value.toString());
		} else if (value instanceof Long) {
			element = text(doc, "long", value.toString());
		} else if (value instanceof Double) {
			element = text(doc, "double", value.toString());
		} else if (value instanceof Boolean) {
			element = text(doc, "boolean", value.toString());
		} else if (value instanceof Calendar) {
			Calendar cal = (Calendar) value;
			ZonedDateTime time = ZonedDateTime.ofInstant(cal.toInstant(), cal.getTimeZone().toZoneId());
			element = text(doc, "date", DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(time));
			element.setAttribute("zone", cal.getTimeZone().getID());
		} else if (value instanceof JtRange) {
			element = doc.createElement("range");
			element.setAttribute("lower", Long.toString(((JtRange) value).getLower()));
			element.setAttribute("upper", Long.toString(((JtRange) value).getUpper()));
		} else if (value instanceof JtEnum) {
			element = text(doc, "enum", value.toString());
			element.setAttribute("type", value.getClass().getSimpleName());
		} else {
			throw new JtException(JtException.WRITE_FAILED, "Attribute " + name + " holds a value of unknown type "
					+ value.getClass().getName(), null);
		}
		return element;
	}

	private static Element text(Document doc, String tag, String text) {
		Element element = doc.createElement(tag);
		element.setTextContent(text);
		return element;
	}

	static JtJobTicketInfo read(InputStream in) throws JtException {
		try {
			if (in == null) {
				throw new IllegalArgumentException("no input");
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// errors are thrown, not also printed
			builder.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}
			});
			Element root = builder.parse(in).getDocumentElement();
			JtObject ticket = readObject(root);
			if (!(ticket instanceof JtJobTicketInfo)) {
				throw new IllegalArgumentException("the root is not an object of type job-ticket");
			}
			return (JtJobTicketInfo) ticket;
		} catch (Exception e) {
			throw new JtException(JtException.READ_FAILED, "Cannot read the job ticket: " + e.getMessage(), e);
		}
	}

	private static JtObject readObject(Element element) throws Exception {
		String type = required(element, "type");
		Supplier<JtObject> supplier = TYPES.get(type);
		JtObject object = supplier != null ? supplier.get() : new JtObject(type);
		for (Element attr : children(element, "attribute")) {
			JtAttribute attribute = new JtAttribute(required(attr, "name"), null);
			for (Element value : children(attr, null)) {
				attribute.addValue(readValue(value));
			}
			object.set(attribute);
		}
		return object;
	}

	private static Object readValue(Element element) throws Exception {
		String text = element.getTextContent();
		switch (element.getTagName()) {
		case "object":
			return readObject(element);
		case "string":
			return text;
		case "integer":
			return Integer.valueOf(text.trim());
		case "long":
			return Long.valueOf(text.trim());
		case "double":
			return Double.valueOf(text.trim());
		case "boolean":
			if (!text.trim().equals("true") && !text.trim().equals("false")) {
				throw new IllegalArgumentException("not a boolean: " + text);
			}
			return Boolean.valueOf(text.trim());
		case "date":
			return readDate(text.trim(), element.getAttribute("zone"));
		case "range":
			return new JtRange(Long.parseLong(required(element, "lower")), Long.parseLong(required(element, "upper")));
		case "enum":
			Class<? extends JtEnum> cls;
			try {
				cls = Class.forName(JtEnum.class.getPackage().getName() + "." + required(element, "type")).asSubclass(JtEnum.class);
			} catch (ClassNotFoundException | ClassCastException e) {
				throw new IllegalArgumentException("unknown enum type " + element.getAttribute("type"));
			}
			return JtEnum.valueOf(cls, text.trim());
		default:
			throw new IllegalArgumentException("unknown value element <" + element.getTagName() + ">");
		}
	}

	private static Calendar readDate(String text, String zone) {
		TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(text, OffsetDateTime::from, LocalDateTime::from);
		ZoneId zoneId = !zone.isEmpty() ? ZoneId.of(zone)
				: parsed instanceof OffsetDateTime ? ((OffsetDateTime) parsed).getOffset() : ZoneId.systemDefault();
		ZonedDateTime time = parsed instanceof OffsetDateTime ? ((OffsetDateTime) parsed).atZoneSameInstant(zoneId)
				: ((LocalDateTime) parsed).atZone(zoneId);
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(zoneId));
		cal.setTimeInMillis(time.toInstant().toEpochMilli());
		return cal;
	}

	private static String required(Element element, String name) {
		if (!element.hasAttribute(name)) {
			throw new IllegalArgumentException("<" + element.getTagName() + "> has no " + name + " attribute");
		}
		return element.getAttribute(name);
	}

	/**
	 * The child elements, all of them or those of the given tag; other tags are an error.
	 */
	private static List<Element> children(Element element, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (tag != null && !tag.equals(((Element) node).getTagName())) {
					throw new IllegalArgumentException("<" + element.getTagName() + "> holds <"
							+ ((Element) node).getTagName() + ">, not <" + tag + ">");
				}
				list.add((Element) node);
			}
		}
		return list;
	}
}
