/*
 * Checks the Getopts command-line parser, given an option string in which a colon marks an option
 * that takes a value, and checks that XMLHelper's system SAX reader reports elements and
 * attributes in document order.
 */
package biz.misara.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class GetoptsAndXMLTest {

    @Test
    void optionsAreParsedUpToTheFirstOperand() {
        // In "vo:", v is a flag and o takes a value; parsing stops at the first operand "x", which
        // leaves one argument.
        Getopts opts = new Getopts("vo:", new String[] {"-v", "-o", "out", "x"});
        assertTrue(opts.hasOption('v'));
        assertEquals("out", opts.option('o'));
        assertEquals(1, opts.argc());
        assertEquals("x", opts.argv(0));
        assertFalse(opts.error());

        // The value may be joined to its option as "-oout"; the unknown "-q" sets error, and "-v"
        // after the operand "a" stays an operand rather than an option.
        opts = new Getopts("vo:", new String[] {"-oout", "-q", "a", "-v"});
        assertEquals("out", opts.option('o'));
        assertFalse(opts.hasOption('v'));
        assertEquals(Arrays.asList("a", "-v"), Arrays.asList(opts.args()));
        assertTrue(opts.error());

        // A trailing "-o" with no value sets error, yet the option counts as present: option('o',
        // "none") gives "" rather than the default.
        opts = new Getopts("vo:", new String[] {"-o"});
        assertTrue(opts.error());
        assertEquals("", opts.option('o', "none"));
        assertEquals("none", opts.option('v', "none"));
        // With no operands, args() is null and argc() is 0.
        assertNull(opts.args());
        assertEquals(0, opts.argc());
    }

    @Test
    void theSystemReaderParsesXml() throws Exception {
        List<String> names = new ArrayList<>();
        XMLReader reader = XMLHelper.getSystemXMLReader();
        // The handler records "qName:name" for each start tag, so the list follows the elements in
        // document order.
        reader.setContentHandler(new DefaultHandler() {
            @Override
            public void startElement(String uri, String local, String qName, Attributes atts) {
                names.add(qName + ":" + atts.getValue("name"));
            }
        });
        reader.parse(new InputSource(new StringReader("<plant name='P'><tag name='PT1'/><tag name='TT2'/></plant>")));
        assertEquals(Arrays.asList("plant:P", "tag:PT1", "tag:TT2"), names);
    }
}
