/*
 * Keeps a static list of reflected methods, and building a PanicObject invokes each one in the
 * order it was added, with no receiver and no arguments. A method can be registered only once.
 */
package com.talnora.fpl.ita.secu.bw.client;

import android.util.Log;

import com.talnora.fpl.ita.secu.bw.client.exceptions.SamePanicException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * An attempt to use panic java side
 */
public class PanicObject {

    static ArrayList<Method> panicMethods = new ArrayList<Method>();

    public PanicObject(String name){
        Log.d("TAG", "Panic object construction");
        for(Method method : panicMethods)
            try {
                // Failures are printed and skipped, so one failing method does not stop the rest.
                method.invoke(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
    }

    public static void setPanicMethod(Method method) throws SamePanicException {
        for(Method eachMethod : PanicObject.panicMethods){
            // Equality is Method.equals, so two lookups of one method count as the same.
            if(eachMethod.equals(method)){
                throw new SamePanicException();
            }
        }
        PanicObject.panicMethods.add(method);
    }
}
