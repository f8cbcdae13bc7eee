/*
 * Empty type that the examples pass as the target type for parsed response data.
 */
package com.talnodex.lib.okhttp.example;

class Entity {
}
