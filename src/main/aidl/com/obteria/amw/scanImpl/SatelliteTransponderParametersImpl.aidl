package com.obteria.amw.scanImpl;
parcelable SatelliteTransponderParametersImpl;
