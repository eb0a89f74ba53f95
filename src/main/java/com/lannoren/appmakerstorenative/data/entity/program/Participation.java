package com.lannoren.appmakerstorenative.data.entity.program;

/**
 * The user's participation in a program: the program and the step reached.
 */
public class Participation {

    public Program program;
    public int step;
}
