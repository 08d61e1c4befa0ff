/*
 * Global script of Sketchpad: the functions that the generated scripts call
 * (script templates, animation buttons). Runs in the application's top-level scope.
 */

function showObjects()
{
    for (var i = 0; i < arguments.length; i++)
        arguments[i].visibility = Packages.rus.sketchpad.model.Visibility.VISIBLE;
}

function hideObjects()
{
    for (var i = 0; i < arguments.length; i++)
        arguments[i].visibility = Packages.rus.sketchpad.model.Visibility.HIDDEN;
}

function toggleObjectsVisibility()
{
    for (var i = 0; i < arguments.length; i++)
    {
        if (arguments[i].visibility.isVisible())
            hideObjects(arguments[i]);
        else
            showObjects(arguments[i]);
    }
}

function movePointTo(p, target)
{
    p.move(new Packages.rus.sketchpad.model.Vector2D(getX(target) - getX(p), getY(target) - getY(p)));
}

/* moves the point to the target by the part step of the way every 50 ms */
function smoothMovePointTo(p, target, step)
{
    var x0 = getX(p), y0 = getY(p), t = 0;
    var timer = setInterval(50, function()
    {
        t = Math.min(t + step, 1);
        var x = x0 + (getX(target) - x0) * t;
        var y = y0 + (getY(target) - y0) * t;
        p.move(new Packages.rus.sketchpad.model.Vector2D(x - getX(p), y - getY(p)));
        if (t >= 1)
            clearInterval(timer);
    });
    return timer;
}

function reloadWorkbook()
{
    if (workbook.source != null)
        workbook.load(workbook.source);
    else
        workbook.clear();
}

/* true when the sheet holds another object that coincides with obj (point, circle, line or segment) */
function check(sheet, obj)
{
    var model = Packages.rus.sketchpad.model;
    function coincide(other)
    {
        if (obj instanceof model.IPointObject)
            return other instanceof model.IPointObject && obj.vector.distance(other.vector) < 1e-6;
        if (obj instanceof model.ICircleObject)
            return other instanceof model.ICircleObject && Packages.rus.sketchpad.helpers.Utils.areCirclesEqual(obj, other);
        if (obj instanceof model.ILineObject)
            return other instanceof model.ILineObject && obj.lineVariant.equals(other.lineVariant)
                && obj.contains(other.origin) && obj.contains(other.toCoordinate(1))
                && other.contains(obj.origin) && other.contains(obj.toCoordinate(1));
        return false;
    }
    var objects = sheet.objects;
    for (var i = 0; i < objects.length; i++)
    {
        if (objects[i] != obj && coincide(objects[i]))
            return true;
    }
    return false;
}

function checkInputField(field, text)
{
    return String(field.text).replace(/^\s+|\s+$/g, "") == String(text).replace(/^\s+|\s+$/g, "");
}

/*
 * Moves the point along its curve: the parameter goes from lower to upper by speed a second,
 * mode "ONCE" stops at upper, "WIGWAG" turns back, "CYCLIC" starts again from lower.
 * A running animation (prevTimer) is stopped instead.
 */
function animate(obj, speed, lower, upper, mode, prevTimer)
{
    if (prevTimer)
    {
        clearInterval(prevTimer);
        return null;
    }
    var glue = obj.glue;
    var delay = 50;
    var step = speed * delay / 1000;
    if (mode == "ONCE" && glue.parameter >= upper)
        glue.parameter = lower;
    var timer = setInterval(delay, function()
    {
        var p = glue.parameter + step;
        if (p > upper || p < lower)
        {
            if (mode == "CYCLIC")
                p = p > upper ? lower : upper;
            else if (mode == "WIGWAG")
            {
                step = -step;
                p = glue.parameter + step;
            }
            else
            {
                p = p > upper ? upper : lower;
                clearInterval(timer);
            }
        }
        glue.parameter = p;
    });
    return timer;
}
