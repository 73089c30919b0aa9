package com.obteria.amw.dda;
parcelable DynamicDataStreamListSession;
