package rus.sketchpad.gui.components.expression.templates;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.io.ClassPathResource;

/**
 * Utility class for parsing SketchPad script templates from various input sources.
 */
public class TemplatesBuilder {
    /**
     * The class logger.
     */
    private static final Log log = LogFactory.getLog(TemplatesBuilder.class);

    /**
     * Constructs templates group from a given JDOM document.
     *
     * @param document the JDOM document structure.
     * @return the parsed SketchPad template group from JDOM tree.
     * @see #parseGroup(org.jdom.Element).
     */
    public static TemplatesGroup build(Document document) {
        Element element = document.getRootElement();
        return parseGroup(element);
    }

    /**
     * Loads SketchPad script templates from the resource.
     *
     * @param resource the resource which provides the script templates.
     * @return the parsed SketchPad template group.
     * @throws IOException   thrown when cannot load or parse a resource.
     * @throws JDOMException thrown when parsing process failed and document is broken.
     * @see #parseGroup(org.jdom.Element).
     */
    public static TemplatesGroup build(IResource resource)
            throws IOException, JDOMException {

        SAXBuilder builder = new SAXBuilder();
        Document document = builder.build(resource.getInputStream());
        return parseGroup(document.getRootElement());
    }

    /**
     * Parses SketchPad templates group from a JDOM element.
     *
     * @param element the element that corresponds to <code>group</code> tag in script templates XML document.
     * @return the group of templates with subgroups (nested groups).
     */
    private static TemplatesGroup parseGroup(Element element) {
        // A description child element takes precedence over the description attribute. If both are
        // absent, the description is null.
        Element description_element = element.getChild("description");
        String description;
        if (description_element != null)
            description = description_element.getTextTrim();
        else
            description = element.getAttributeValue("description");

        TemplatesGroup group = new TemplatesGroup(element.getAttributeValue("name"), description);

        // Nested groups are added before templates, whatever their order in the XML.
        for (Object o : element.getChildren("group")) {
            Element group_element = (Element) o;
            group.addItem(parseGroup(group_element));
        }

        for (Object o : element.getChildren("template")) {
            Element template_element = (Element) o;
            group.addItem(parseTemplate(template_element));
        }

        return group;
    }

    /**
     * Parses SketchPad template from a given element.
     *
     * @param element the <code>template</code> element which declares the template.
     * @return the template instance.
     */
    private static ScriptTemplate parseTemplate(Element element) {
        Element script_element = element.getChild("script");
        // Every template element needs a script child, or getChild returns null and this line
        // throws NullPointerException.
        String script = script_element.getTextTrim();
        Element description_element = element.getChild("description");
        String description;
        if (description_element != null)
            description = description_element.getTextTrim();
        else
            description = element.getAttributeValue("description");
        // Arguments are keyed by the ref attribute. A repeated ref keeps only the last
        // declaration, and the HashMap keeps no XML order.
        Map argumentMap = new HashMap<>();
        for (Object o : element.getChildren("argument")) {
            Element argument_element = (Element) o;
            String name = argument_element.getAttributeValue("ref");
            // Absent attributes fall back to an empty string, except type, which becomes
            // "default".
            String desc = argument_element.getAttributeValue("description", "");
            String type = argument_element.getAttributeValue("type", "default");
            String before = argument_element.getAttributeValue("before", "");
            String after = argument_element.getAttributeValue("after", "");
            String dflt = argument_element.getAttributeValue("default", "");
            argumentMap.put(name, new ScriptTemplate._argument(name, desc, type, before, after, dflt));
        }
        return new ScriptTemplate(
                element.getAttributeValue("name"),
                description, script, argumentMap);
    }

    /**
     * Loads the bundled templates from the classpath and logs the parsed tree.
     */
    public static void main(String args[])
            throws IOException, JDOMException {

        TemplatesGroup template = TemplatesBuilder.build(new ClassPathResource("/resources/script_templates.xml"));
        log.info(template);
    }
}
