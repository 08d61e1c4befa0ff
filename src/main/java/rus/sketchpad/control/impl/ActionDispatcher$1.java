package rus.sketchpad.control.impl;
