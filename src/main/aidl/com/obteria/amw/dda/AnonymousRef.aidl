package com.obteria.amw.dda;
parcelable AnonymousRef;
