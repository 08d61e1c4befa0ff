package rus.sketchpad.control.impl.controllers;

import java.util.List;

/**
 * Script template of the script-template commands: makes a button script from the selected objects.
 */
public interface ScriptTemplateController$ITemplate {
    String getName();

    String apply(List objects);

    boolean isApplicable(List objects);
}
