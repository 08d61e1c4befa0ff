<?xml version="1.0" encoding="UTF-8"?>
<group xmlns:sys="http://sketchpad.rus/storage/system" sys:type="macro-group" sys:version="0.9.7.0" sys:id="0">
  <macros sys:type="list" />
  <name sys:type="string">Common macros</name>
  <description sys:type="string">Macros shared by all constructions</description>
  <groups sys:type="list" />
</group>

