/*
 * Holds a list of codes; valid whenever the list is non-null, even when empty.
 */
package com.talnodex.plugin.js.entity;

import java.util.List;

public class CodeListParam extends ParamBase {
    public List<String> code;

    @Override
    public boolean isValid() {
        return code != null;
    }
}
