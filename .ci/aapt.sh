#!/bin/bash
# generate-sources: unpack AAR classes into target/classes, run aapt (R + resources.ap_), write Robolectric's test_config.
set -e
T=$PWD/target; mkdir -p $T/classes $T/aar $T/test-classes/com/android/tools
RES=(); PKGS=()
for a in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename $a .aar)
  if [ ! -d $d ]; then
    mkdir -p $d.tmp && unzip -qo $a -d $d.tmp
    # old aapt: no <id> tag, no android:lStar (API 31); the alias of lStar is added to R below
    sed -i 's/<id name=/<item type="id" name=/; /<attr name="android:lStar"\/>/d' $d.tmp/res/values/values.xml 2>/dev/null || true
    [ -f $d.tmp/classes.jar ] && unzip -qo $d.tmp/classes.jar -x 'META-INF/*' -d $T/classes
    mv $d.tmp $d
  fi
  [ -d $d/res ] && RES+=(-S $d/res)
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
mkdir -p $T/generated-sources/r
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" --auto-add-overlay \
  --extra-packages $(IFS=:; echo "${PKGS[*]}") -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
grep -rl "ColorStateListItem_lStar =" $T/generated-sources/r | xargs sed -i \
  's/\(int ColorStateListItem_lStar = \([0-9]*\);\)/\1 public static final int ColorStateListItem_android_lStar = \2;/'
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.brstudio.sistemar\n' \
  $T/resources.ap_ $PWD/src/main/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties
