package com.obteria.amw.scanImpl;
parcelable TerrestrialTransponderParametersImpl;
