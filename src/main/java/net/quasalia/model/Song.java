/*
 * Keeps the ordered fragment list and converts it to and from a small XML text. toXml writes one
 * fragment element per fragment, giving its length, bar start, chord degree and structural tone,
 * with one note element per note inside it. parse reads these back through the DOM parser and
 * builds new Fragment, Chord and Note objects, so a round trip gives equal XML but a different
 * Song.
 */
package net.quasalia.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A song: its fragments in order, each with its chord and notes.
 * 
 */
public class Song {

	private final List<Fragment> fragments;

	/**
	 * @param fragments the fragments in order
	 */
	public Song(List<Fragment> fragments) {
		// The list is kept by reference, so later changes to it, such as alter() refilling notes,
		// show up in this song.
		this.fragments = fragments;
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	/**
	 * Writes the song as XML, which parse() reads back.
	 * 
	 * @return the XML text
	 */
	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<song>\n");
		for (Fragment fragment : fragments) {
			// Every value written is a number or a boolean, so no escaping is needed; every
			// fragment must already have a chord and notes, or this throws NullPointerException.
			xml.append("\t<fragment length=\"").append(fragment.getLength())
					.append("\" startsBar=\"").append(fragment.isStartsBar())
					.append("\" chord=\"").append(fragment.getChord().getDegree())
					.append("\" structuralTone=\"").append(fragment.getStructuralTone()).append("\">\n");
			for (Note note : fragment.getNotes()) {
				xml.append("\t\t<note length=\"").append(note.getLength())
						.append("\" pitch=\"").append(note.getPitch()).append("\"/>\n");
			}
			xml.append("\t</fragment>\n");
		}
		return xml.append("</song>\n").toString();
	}

	/**
	 * Reads a song written by toXml().
	 * 
	 * @param data the XML text
	 * @return the song
	 * @throws SAXException if the data is not XML
	 */
	public static Song parse(byte[] data) throws IOException, SAXException, ParserConfigurationException {
		// Text that is not XML fails here with a SAXParseException.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(data)).getDocumentElement();
		List<Fragment> fragments = new ArrayList<Fragment>();
		// getElementsByTagName searches all descendants in document order, so fragments come back
		// in the order toXml wrote them.
		NodeList fragmentElements = root.getElementsByTagName("fragment");
		for (int i = 0; i < fragmentElements.getLength(); i++) {
			Element element = (Element) fragmentElements.item(i);
			// A non-numeric value makes Integer.parseInt throw NumberFormatException; startsBar is
			// true only for the text true, ignoring case.
			Fragment fragment = new Fragment(Integer.parseInt(element.getAttribute("length")),
					Boolean.parseBoolean(element.getAttribute("startsBar")));
			fragment.setChord(Chord.ofDegree(Integer.parseInt(element.getAttribute("chord"))));
			fragment.setStructuralTone(Integer.parseInt(element.getAttribute("structuralTone")));
			List<Note> notes = new ArrayList<Note>();
			// The search is limited to this fragment's element, so each fragment gets only its own
			// notes.
			NodeList noteElements = element.getElementsByTagName("note");
			for (int j = 0; j < noteElements.getLength(); j++) {
				Element note = (Element) noteElements.item(j);
				notes.add(new Note(Integer.parseInt(note.getAttribute("length")),
						Integer.parseInt(note.getAttribute("pitch"))));
			}
			fragment.setNotes(notes);
			fragments.add(fragment);
		}
		return new Song(fragments);
	}
}
