package com.obteria.amw.ca;
parcelable ObteriaFingerprintEvent;
