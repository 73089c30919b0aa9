package com.obteria.amw.ca;
parcelable ObteriaMessageEvent;
