package com.obteria.amw.scanImpl;
parcelable SatLNBParametersImpl;
