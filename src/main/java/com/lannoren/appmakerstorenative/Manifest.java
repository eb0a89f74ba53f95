/*
 * Declares one string constant naming a custom permission, grouped under a nested permission
 * class.
 */
package com.lannoren.appmakerstorenative;

public final class Manifest {
    
    public static final class permission {
        
        public static final String C2D_MESSAGE = "com.lannoren.ExampleSalon.permission.C2D_MESSAGE";
    }
}
