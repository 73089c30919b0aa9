package com.obteria.amw.scanImpl;
parcelable TerrestrialSignalInformationImpl;
