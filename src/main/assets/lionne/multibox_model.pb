placeholder: the tracker stand-in (libiproc/IProcNative) reads no model
