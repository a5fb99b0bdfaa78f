/*
 * Checks by reflection that every constant in ResourceIds' nested classes equals the same-named
 * field of the matching nested class of R. TYPES maps each nested class's simple name to R's
 * lowercase type name.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

import unnamed.ResourceIds;

/** The fixed numbers of ResourceIds must be the ones that aapt gives the resources in R. */
public class ResourceIdsTest {

    /**
     * Keys are ResourceIds' nested class names, and values are the R inner-class suffixes; an
     * unmapped nested class yields "R$null", so Class.forName throws and the test fails.
     */
    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("Anim", "anim"), Map.entry("Attr", "attr"), Map.entry("Bool", "bool"),
            Map.entry("Color", "color"), Map.entry("Dimen", "dimen"), Map.entry("Drawable", "drawable"),
            Map.entry("Id", "id"), Map.entry("Integer", "integer"), Map.entry("Layout", "layout"),
            Map.entry("String", "string"), Map.entry("Style", "style"), Map.entry("Styleable", "styleable"));

    @Test
    public void everyResourceIdMatchesR() throws Exception {
        int checked = 0;
        for (Class<?> ids : ResourceIds.class.getDeclaredClasses()) {
            Class<?> r = Class.forName(R.class.getName() + "$" + TYPES.get(ids.getSimpleName()));
            for (Field field : ids.getDeclaredFields()) {
                // The fields are static, so they are read with a null receiver.
                Object expected = field.get(null);
                Object actual = r.getField(field.getName()).get(null);
                String name = ids.getSimpleName() + "." + field.getName();
                // Styleable entries are int arrays; assertArrayEquals compares their elements,
                // where assertEquals would compare references.
                if (expected instanceof int[]) {
                    assertArrayEquals(name, (int[]) expected, (int[]) actual);
                } else {
                    assertEquals(name, expected, actual);
                }
                checked++;
            }
        }
        // Together with the forName failure for unmapped names, this shows that all twelve mapped
        // types have a nested class and that none was skipped.
        assertEquals(TYPES.size(), ResourceIds.class.getDeclaredClasses().length);
        System.out.println(checked + " ResourceIds checked");
    }
}
