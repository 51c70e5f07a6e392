/*
 * Forwards each audio line event to a method found by reflection, invoking it on a stored target
 * with the event as its only argument; any invocation failure is logged and not rethrown.
 */
package beltarix.utilities;

import java.lang.reflect.Method;

import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import org.apache.log4j.Logger;

final class ReflectiveLineListener  implements LineListener{
    private Method method;
    private Object target;
    private Logger logger;

    ReflectiveLineListener(final Method method,  Object target , Logger logger){
        this.method = method;
        this.target = target;
        this.logger = logger;
    }


    @Override
    public final void update(LineEvent le) {
        try{
            method.invoke(target, new Object[]{le});
        }catch (Exception ex){
            logger.error("Error on playSound update Method " + ex.getMessage());
        }
    }

}
