package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.beans.PropertyAccessException;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A PropertyValueModel is a ValueModel that accesses a property on a property
 * bean. In order to do that it maintains a reference to a IObjectResolver which
 * provides a property holder bean.
 * <p>
 * In design property values may be nested.
 */

public final class PropertyValueModel extends BaseValueModel
{

  protected final IObjectResolver resolver;
  protected final String propertyName;

  /**
   * Builds an accessor in front of the resolved bean with the given property name.
   *
   * @param resolver
   *          provides the bean that keeps the property we like to access
   * @param propertyName
   *          the accessed property name
   */
  public PropertyValueModel(
      final IObjectResolver resolver, final String propertyName)
  {

    this.resolver = resolver;
    this.propertyName = propertyName;
  }

  /**
   * Reads the property and answer the value from the property bean.
   *
   * @return the property value
   * @throws PropertyAccessException
   *           if the bean can't be read
   */
  public Object getValue()
  {
    // The bean is resolved again on every call rather than cached, so the model always follows
    // whatever object the resolver currently yields.
    final Object bean = getBean();
    try {
      // PropertyUtils takes a property expression, so a nested name such as "a.b" is read through
      // the intermediate beans.
      return PropertyUtils.getProperty(bean, propertyName);
    } catch (final InvocationTargetException e) {
      final String message =
        "Can't get '" + propertyName + "' on bean " + bean;
      throw new PropertyAccessException(message, e);
    } catch (final IllegalAccessException e) {
      final String message =
        "Can't get '" + propertyName + "' on bean " + bean;
      throw new PropertyAccessException(message, e);
    } catch (final NoSuchMethodException e) {
      final String message =
        "The property '"
            + propertyName
            + "' is not readable.";
      throw new PropertyAccessException(message, e);
    }
  }

  /**
   * A missing bean fails here with the resolver in the message, before PropertyUtils is reached.
   */
  private Object getBean()
  {
    final Object bean = resolver.getValue();
    if (null == bean) {
      throw new NullPointerException("Get object == null :" + resolver);
    }
    return bean;
  }

  /**
   * Changes the property value of the property bean. Fires a change event
   * with the old and new value.
   *
   * @param newValue
   *          the specified new value
   * @throws PropertyAccessException
   *           it the value can't be set
   */
  public void setValue(final Object newValue)
  {
    final Object bean = getBean();
    try {
      // The old value is read before the write so the change event can carry it. A failing read
      // also stops the write.
      final Object oldValue = PropertyUtils.getProperty(bean, propertyName);
      PropertyUtils.setProperty(bean, propertyName, newValue);
      // The event fires only after the setter returned normally. Any exception above skips it, so
      // listeners never see a change that did not happen.
      fireChangeEvent(oldValue, newValue);
    } catch (final InvocationTargetException e) {
      final String message =
        "Can't set '" + propertyName + "' on bean " + bean;
      throw new PropertyAccessException(message, e);
    } catch (final IllegalAccessException e) {
      final String message =
        "Can't set '" + propertyName + "' on bean " + bean;
      throw new PropertyAccessException(message, e);
    } catch (final NoSuchMethodException e) {
      final String message =
        "The property '"
            + propertyName
            + "' of the '"
            + bean
            + "' is not writeable.";
      throw new PropertyAccessException(message, e);
    }

  }

  public String toString()
  {
    return "PropertyValueModel: [" + resolver + "]:[" + propertyName + "]";
  }
}
