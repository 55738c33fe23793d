#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: puts the AARs' classes on the class path and links the
resources with Debian's aapt. Usage: aapt.py <project dir> <build dir>"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.abspath(sys.argv[2])
work = os.path.join(target, 'aar-res')
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)
res_dirs, packages, ids = [], [], set()


# SmartRefreshLayout's classes still name the old support library; point them at its androidx successors
# (what Gradle's Jetifier does) by rewriting the class files' constant pools.
SUPPORT = [(b'android/support/annotation/', b'androidx/annotation/'),
           (b'android/support/design/widget/AppBarLayout', b'com/google/android/material/appbar/AppBarLayout'),
           (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
           (b'android/support/v4/content/ContextCompat', b'androidx/core/content/ContextCompat'),
           (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
           (b'android/support/v4/view/', b'androidx/core/view/'),
           (b'android/support/v4/widget/NestedScrollView', b'androidx/core/widget/NestedScrollView'),
           (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
           (b'android/support/v4/app/', b'androidx/fragment/app/')]


def jetify(data):
    out, i = bytearray(data[:10]), 10
    count, n = int.from_bytes(data[8:10], 'big'), 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 15: 3, 16: 2, 19: 2, 20: 2}.get(tag, 4)
            out += data[i:i + 1 + size]
            i += 1 + size
            n += 1 if tag in (5, 6) else 0
        n += 1
    return bytes(out + data[i:])


def unpack(aar, classes_dir):
    name = os.path.splitext(os.path.basename(aar))[0]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar = os.path.join(work, name + '-' + os.path.basename(entry))
                with open(jar, 'wb') as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for c in j.namelist():
                        if c.endswith('.class') and not c.startswith('META-INF/'):
                            data = j.read(c)
                            if name.startswith('refresh-') and b'android/support/' in data:
                                data = jetify(data)
                            os.makedirs(os.path.dirname(os.path.join(classes_dir, c)), exist_ok=True)
                            with open(os.path.join(classes_dir, c), 'wb') as f:
                                f.write(data)
        res = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
        if not res or classes_dir.endswith('test-classes'):
            return
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        out = os.path.join(work, name)
        for e in res:
            z.extract(e, out)
        res_dirs.append(os.path.join(out, 'res'))
        for f in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
            text = open(f, encoding='utf-8').read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
            text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', text)
            open(f, 'w', encoding='utf-8').write(text)
        for f in glob.glob(os.path.join(out, 'res', 'layout*', '*.xml')):
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', open(f, encoding='utf-8').read()))


for aar in sorted(glob.glob(os.path.join(target, 'aars', 'main', '*.aar'))):
    unpack(aar, os.path.join(target, 'classes'))
for aar in sorted(glob.glob(os.path.join(target, 'aars', 'test', '*.aar'))):
    unpack(aar, os.path.join(target, 'test-classes'))

ids_dir = os.path.join(work, 'ids', 'res', 'values')
os.makedirs(ids_dir)
with open(os.path.join(ids_dir, 'ids.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '-S', os.path.join(base, 'src', 'main', 'res')]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-S', os.path.dirname(ids_dir), '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen,
        '--extra-packages', ':'.join(sorted(set(packages)) + ['com.calvefen.chartlibrary']),
        '-F', os.path.join(target, 'app.apk')]
sys.exit(subprocess.call(cmd))
