// Stand-in for the maker's extension library (not served): the string map of settings and
// analytics values handed to it.
package com.melrorex.riextensions.utilities;

import java.util.LinkedHashMap;

public class Parameters extends LinkedHashMap<String, String> {
}
