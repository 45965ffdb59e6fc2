#!/bin/bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (androidx.test's monitor on the test class path only), makes R and the
# resource table with Debian's aapt, and tells Robolectric where they are.
set -e
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
for a in $t/aars/*.aar; do unzip -qo "$a" -d "$t/aar/$(basename "$a" .aar)"; done
for d in $t/aar/*; do
  [ -f "$d/classes.jar" ] || continue
  case "$(basename "$d")" in monitor-*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
  unzip -qo "$d/classes.jar" -d "$dest"
done
aapt package -f -m --auto-add-overlay \
  --extra-packages androidx.appcompat:androidx.core:androidx.coordinatorlayout \
  -M src/main/AndroidManifest.xml -S src/main/res \
  -S $t/aar/appcompat-1.0.2/res -S $t/aar/core-1.0.1/res -S $t/aar/coordinatorlayout-1.0.0/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ru.drarolix.table2
END
