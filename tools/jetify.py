#!/usr/bin/env python3
"""Points class files of libraries published against the old support library (SmartRefreshLayout
on Maven Central still names android.support classes) at the AndroidX classes on the class path.
Rewrites the class names in each class file's constant pool; files without such names are left alone.
Usage: jetify.py <classes dir>"""
import os
import re
import struct
import sys

MAP = {
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/view/NestedScrollingChild': 'androidx/core/view/NestedScrollingChild',
    'android/support/v4/view/NestedScrollingChildHelper': 'androidx/core/view/NestedScrollingChildHelper',
    'android/support/v4/view/NestedScrollingParent': 'androidx/core/view/NestedScrollingParent',
    'android/support/v4/view/NestedScrollingParentHelper': 'androidx/core/view/NestedScrollingParentHelper',
    'android/support/v4/view/ScrollingView': 'androidx/core/view/ScrollingView',
    'android/support/v4/view/ViewCompat': 'androidx/core/view/ViewCompat',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/animation/FastOutSlowInInterpolator':
        'androidx/interpolator/view/animation/FastOutSlowInInterpolator',
    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
}
NAME = re.compile(rb'android/support/[A-Za-z0-9_/$]+')


def rename(m):
    name = m.group(0).decode()
    outer, sep, inner = name.partition('$')
    if outer.startswith('android/support/annotation/'):
        return ('androidx/annotation/' + outer[len('android/support/annotation/'):] + sep + inner).encode()
    if outer in MAP:
        return (MAP[outer] + sep + inner).encode()
    return m.group(0)


def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = NAME.sub(rename, data[pos + 3:pos + 3 + n])
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            pos += 3 + n
        else:
            size = sizes[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    out += data[pos:]
    return bytes(out)


def main(root):
    for dirpath, _, files in os.walk(root):
        for f in files:
            if not f.endswith('.class'):
                continue
            path = os.path.join(dirpath, f)
            with open(path, 'rb') as fh:
                data = fh.read()
            if b'android/support/' not in data:
                continue
            new = rewrite(data)
            if new != data:
                with open(path, 'wb') as fh:
                    fh.write(new)


if __name__ == '__main__':
    main(sys.argv[1])
