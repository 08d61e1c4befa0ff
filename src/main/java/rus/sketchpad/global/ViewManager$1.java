/*
 * Empty package-private class with no members or behaviour.
 */
package rus.sketchpad.global;

class ViewManager$1
{

}
