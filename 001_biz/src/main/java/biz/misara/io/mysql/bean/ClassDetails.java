/*
 * Lists the fields of a bean class that have a getter or setter following the get/set naming rule,
 * along with the method names. BeanSQLAgent uses this list to read field values and to choose
 * table columns.
 */
package biz.misara.io.mysql.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ClassDetails {

    /**
     * Only fields declared directly on beanClass are seen; inherited fields are not. A field is
     * kept when it has a getter, a setter or both, and the missing one is null.
     */
    public static List getBeanAccessors( Class beanClass ) {
        List accessorDetailsList  = new ArrayList();
        Field[] theFields = beanClass.getDeclaredFields();

        for (int i = 0; i < theFields.length; i++) {
            Field aField       = theFields [i];

            // Compares the whole modifier set, so only fields that are plain private count;
            // private static or private final fields are skipped.
            if( aField.getModifiers() == Modifier.PRIVATE ) {
                BeanAccessor anAccessor = new BeanAccessor();

                anAccessor.setClassField( aField );
                // The first letter is capitalised: field price gives getPrice and setPrice, and
                // SQLTime gives getSQLTime.
                anAccessor.setFieldGetter(
                    "get"+ aField.getName().substring(0, 1).toUpperCase() + aField.getName().substring(1)
                );

                anAccessor.setFieldSetter(
                    "set"+ aField.getName().substring(0, 1).toUpperCase() + aField.getName().substring(1)
                );

                try {
                    beanClass.getDeclaredMethod( anAccessor.getFieldGetter() );
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                    anAccessor.setFieldGetter( null );
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                    anAccessor.setFieldGetter( null );
                }

                try {
                    // The setter must take exactly the field's declared type; the getter must take
                    // no parameters.
                    beanClass.getDeclaredMethod(     anAccessor.getFieldSetter()
                                               , anAccessor.getClassField().getType() );
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                    anAccessor.setFieldSetter( null );
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                    anAccessor.setFieldSetter( null );
                }

                // A field without either method is dropped, after its two stack traces have been
                // printed.
                if( (anAccessor.getFieldGetter() != null ||
                     anAccessor.getFieldSetter() != null) ) {
                    accessorDetailsList.add( anAccessor );
                }
            }
        }

        return accessorDetailsList;
    }
}
