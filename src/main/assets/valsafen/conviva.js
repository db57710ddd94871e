/* Stand-in Conviva glue of the player page: the device facts the analytics script reports. */
var valsafenConvivaDevice = {
    brand: '<!-- CONVIVA_DEVICE_BRAND -->',
    manufacturer: '<!-- CONVIVA_DEVICE_MANUFACTURER -->',
    model: '<!-- CONVIVA_DEVICE_MODEL -->',
    version: '<!-- CONVIVA_DEVICE_VERSION -->'
};
