package rus.sketchpad.view.renderers;
