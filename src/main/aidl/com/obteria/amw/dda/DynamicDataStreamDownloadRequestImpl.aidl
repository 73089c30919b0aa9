package com.obteria.amw.dda;
parcelable DynamicDataStreamDownloadRequestImpl;
