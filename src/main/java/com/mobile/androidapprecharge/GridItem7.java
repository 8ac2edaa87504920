package com.mobile.androidapprecharge;

/** Passbook row type (declared by ActivityAccountReport, which fills no field of it). */
public class GridItem7 {
}
