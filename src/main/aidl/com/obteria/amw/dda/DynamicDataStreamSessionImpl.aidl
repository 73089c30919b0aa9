package com.obteria.amw.dda;
parcelable DynamicDataStreamSessionImpl;
