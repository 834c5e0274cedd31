/*
 * Checks ReflectionUtils against nested classes whose members are all private: a field is set and
 * read back, a private method is called, an inherited field is read through Base, a static field
 * is read, and newObj builds by class name.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {
    static class Base {
        private int n = 1;
    }

    public static class Sub extends Base {
        private static String k = "K";
        private String s = "z";

        private String twice() {
            return s + s;
        }
    }

    @Test
    public void reflectionReachesPrivateStaticAndInheritedMembers() throws Exception {
        Sub sub = (Sub) ReflectionUtils.newObj(Sub.class.getName());
        ReflectionUtils.setPrivateField(sub, "s", "w");
        assertEquals("w", ReflectionUtils.getPrivateField(sub, "s"));
        assertEquals("ww", ReflectionUtils.invokePrivateMethod(sub, "twice", new Class[0]));
        assertEquals(1, ReflectionUtils.getPrivateField(sub, Base.class, "n"));
        assertEquals("K", ReflectionUtils.getStaticPrivateField(Sub.class, "k"));
        // Sub has only its implicit no-argument constructor, so newObj with an argument is
        // expected to give null rather than throw.
        assertNull(ReflectionUtils.newObj(Sub.class.getName(), 1));
    }
}
