/*
 * Copies state between two objects by having the source write itself into a fresh SoapObject and
 * the destination read from it, with both methods found by reflection.
 */
package com.lanneria.android.client.util;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SoapMapper {

    /**
     * Maps one object to another by mean of convertation to {@link SoapObject}.
     * <p/>
     * Both objects must have {@code saveToSoapObject(SoapObject object)} and
     * {@code loadFromSoapObject(SoapObject object)} methods respectively.
     */
    public static void map(Object src, Object dst) {

        Method save = findMethod("saveToSoapObject", src);
        Method load = findMethod("loadFromSoapObject", dst);

        // A missing method on either side fails before any state is touched.
        if (save == null || load == null) {
            throw new RuntimeException("No save/load methods");
        }

        SoapObject soapObject = new SoapObject();

        try {
            save.invoke(src, soapObject);
            load.invoke(dst, soapObject);
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside save or load arrive wrapped and are rethrown unchecked with
            // the cause kept.
            throw new RuntimeException("Error during mapping", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Error during mapping", e);
        }

    }

    private static Method findMethod(String name, Object obj) {

        Class<?> clazz = obj.getClass();
        Method methodToReturn = null;
        // getMethods covers only public methods, inherited ones included; the first with a
        // matching name wins, whatever its parameters.
        for (Method method : clazz.getMethods()) {
            String methodName = method.getName();
            if (methodName.equals(name)) {
                methodToReturn = method;
                break;
            }
        }
        return methodToReturn;
    }
}
