package biz.misara.io.mysql.bean;

import java.lang.reflect.Field;

/**
 * A private field of a bean with the names of its getter and setter (null where the bean has
 * none), as ClassDetails finds them.
 */
public class BeanAccessor {

    private Field classField;
    private String fieldGetter;
    private String fieldSetter;

    public Field getClassField() {
        return classField;
    }

    public void setClassField(Field classField) {
        this.classField = classField;
    }

    public String getFieldGetter() {
        return fieldGetter;
    }

    public void setFieldGetter(String fieldGetter) {
        this.fieldGetter = fieldGetter;
    }

    public String getFieldSetter() {
        return fieldSetter;
    }

    public void setFieldSetter(String fieldSetter) {
        this.fieldSetter = fieldSetter;
    }
}
