#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into target/aar (target/aar-test for the tests): its classes
# join the class path, its res and package join the one aapt run that makes R and resources.ap_.
set -e
t=target; res=; pkgs=
unpack() {
  for a in $(cd $t/$1 && find . -name '*.aar' | sort); do
    d=$t/aar-x/$1/$a
    mkdir -p $d $t/$2
    unzip -qo $t/$1/$a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -d $t/$2; fi
    done
    [ $1 = aar ] || continue
    if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  done
}
rm -rf $t/aar-x
unpack aar classes
unpack aar-test test-classes
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $res \
  --extra-packages "${pkgs#:}" -J $t/generated-sources/r -F $t/resources.ap_
